-- The backend replacement's store. Columns keep the names the app sends and reads.

-- one row an account: customer 1, agent 2, admin 3, cover 4, owner 5, shared partner 6, ledger customer 7
CREATE TABLE users (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  usertypeunkid INT NOT NULL,
  loginid VARCHAR(50) NOT NULL UNIQUE,
  password VARCHAR(50) NOT NULL,
  username VARCHAR(100) NOT NULL,
  phoneno VARCHAR(30) DEFAULT '',
  email VARCHAR(100) DEFAULT '',
  address VARCHAR(200) DEFAULT '',
  remark VARCHAR(200) DEFAULT '',
  agentunkid INT DEFAULT 0,          -- the agent a member belongs to
  tuserunkid INT DEFAULT 0,
  blockstatus INT DEFAULT 0,
  mustchangepwd INT DEFAULT 0,
  language VARCHAR(10) DEFAULT 'Unicode',
  keyboardstatus INT DEFAULT 1,
  unit DOUBLE DEFAULT 1, minunit DOUBLE DEFAULT 100, sendsms INT DEFAULT 0, printvoucher INT DEFAULT 1,
  debituser INT DEFAULT 0, crlimit DOUBLE DEFAULT 0,
  D2A INT DEFAULT 1, D2B INT DEFAULT 1, D21 INT DEFAULT 1, D3 INT DEFAULT 1,
  stateunkid INT DEFAULT 1, countryunkid INT DEFAULT 1, cityunkid INT DEFAULT 0,
  D2SalesLimit DOUBLE DEFAULT 0, D3SalesLimit DOUBLE DEFAULT 0,
  D2ABreak DOUBLE DEFAULT 100000, D2ACommission DOUBLE DEFAULT 10, D2OnlineCommission DOUBLE DEFAULT 0,
  D2AFactor DOUBLE DEFAULT 80, D2APer DOUBLE DEFAULT 50, D2AHotBreak DOUBLE DEFAULT 20000,
  D2BBreak DOUBLE DEFAULT 100000, D2BCommission DOUBLE DEFAULT 10, D2BOnlineCommission DOUBLE DEFAULT 0,
  D2BFactor DOUBLE DEFAULT 80, D2BPer DOUBLE DEFAULT 50, D2BHotBreak DOUBLE DEFAULT 20000,
  D21Break DOUBLE DEFAULT 100000, D21Commission DOUBLE DEFAULT 10, D21OnlineCommission DOUBLE DEFAULT 0,
  D21Factor DOUBLE DEFAULT 80, D21Per DOUBLE DEFAULT 50, D21HotBreak DOUBLE DEFAULT 20000,
  D3Break DOUBLE DEFAULT 50000, D3Commission DOUBLE DEFAULT 10, D3OnlineCommission DOUBLE DEFAULT 0,
  D3Factor DOUBLE DEFAULT 500, D3Per DOUBLE DEFAULT 50, D3HotBreak DOUBLE DEFAULT 10000,
  D3hptcommission DOUBLE DEFAULT 0, D3hfactor DOUBLE DEFAULT 0,
  D2sarper DOUBLE DEFAULT 0, sarper DOUBLE DEFAULT 0,
  D32Commission DOUBLE DEFAULT 10, D32Break DOUBLE DEFAULT 50000, D32Factor DOUBLE DEFAULT 100,
  d3newcommission DOUBLE DEFAULT 10, atai DOUBLE DEFAULT 10, apar DOUBLE DEFAULT 3, atwal DOUBLE DEFAULT 90,
  D2AHC INT DEFAULT 0, D2BHC INT DEFAULT 0, D3HC INT DEFAULT 0, ctype INT DEFAULT 0,
  D2AgentOverAll INT DEFAULT 0, D3AgentOverAll INT DEFAULT 0,
  D2ATimeStatus INT DEFAULT 0, D2BTimeStatus INT DEFAULT 0, D2ABTimeStatus INT DEFAULT 0,
  D2BBTimeStatus INT DEFAULT 0, D3TimeStatus INT DEFAULT 0,
  D2ATime VARCHAR(20) DEFAULT '', D2BTime VARCHAR(20) DEFAULT '', D2ABTime VARCHAR(20) DEFAULT '',
  D2BBTime VARCHAR(20) DEFAULT '', D3Time VARCHAR(20) DEFAULT '',
  D2ARStatus INT DEFAULT 0, D2BRStatus INT DEFAULT 0, D3RStatus INT DEFAULT 0,
  D2SStatus INT DEFAULT 0, D3SStatus INT DEFAULT 0
);

-- a draw period. dimensionunkid: 2D 1 morning, 2 evening; 3 3D, 4 3D2, 5 3D3.
-- periodtype: 2D 1 the first kind, 2 the second, 3-8 the new channel's six draws; 3D 0.
-- status: 0 open, 1 finished, 2 suspended
CREATE TABLE periods (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  dimensionunkid INT NOT NULL,
  periodtype INT NOT NULL,
  description VARCHAR(100) DEFAULT '',
  starttime TIMESTAMP NOT NULL,
  endtime TIMESTAMP NOT NULL,
  adminendtime TIMESTAMP NOT NULL,
  luckyno VARCHAR(10) DEFAULT '',
  status INT DEFAULT 0
);

-- one voucher line. code as entered ("5A", "123R"); amount = price x numbers the code stands for.
-- transio 1 sells, -1 buys back.
CREATE TABLE sales (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  refno VARCHAR(20) NOT NULL,
  userunkid INT NOT NULL,
  periodunkid INT NOT NULL,
  dimensionunkid INT NOT NULL,
  periodtype INT NOT NULL,
  transtype INT DEFAULT 0,
  transio INT DEFAULT 1,
  code VARCHAR(30) NOT NULL,
  price DOUBLE NOT NULL,
  amount DOUBLE NOT NULL,
  commission DOUBLE DEFAULT 0,
  factor DOUBLE DEFAULT 0,
  remark VARCHAR(200) DEFAULT '',
  createdby INT DEFAULT 0,
  createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- money moved on an account: transtype 60 top-up, 65 cash-out; status 1 new, 2 approved, 3 cancelled.
-- Only approved rows count in a balance.
CREATE TABLE credits (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  userunkid INT NOT NULL,
  transtype INT NOT NULL,
  paytypeunkid INT DEFAULT 0,
  amount DOUBLE NOT NULL,
  transid VARCHAR(50) DEFAULT '',
  accno VARCHAR(50) DEFAULT '',
  remark VARCHAR(200) DEFAULT '',
  status INT DEFAULT 1,
  transtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  approvedby INT DEFAULT 0
);

-- messages the SMS gateway was asked to send
CREATE TABLE sms (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  phone VARCHAR(30),
  message VARCHAR(4000),
  senttime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- sales2d
-- voucher numbers: a voucher form takes one each time it opens a voucher, a batch save one a batch
CREATE SEQUENCE refno START WITH 1001;
-- the office's limit on one number a period, by dimension; above it the amount is "over" and bought back
CREATE TABLE d2limits (
  dimensionunkid INT PRIMARY KEY,
  mainlimit DOUBLE NOT NULL
);
-- 1: the user pays half the price of an R code ("NalR"), when the system allows it
ALTER TABLE users ADD COLUMN IF NOT EXISTS townshipunkid INT DEFAULT 0;
-- periods
-- the tut switch of a 3D period, and the stop switch that suspends a period's sales (1 = stopped)
ALTER TABLE periods ADD COLUMN IF NOT EXISTS includetut INT DEFAULT 0;
ALTER TABLE periods ADD COLUMN IF NOT EXISTS suspendstatus INT DEFAULT 0;
-- hot
-- The hot and block lists an admin keeps for a period. Every list is keyed by the period alone
-- (periods.unkid, which fixes the dimension and period type); the screens send a period with a
-- dimension and period type, and when these are another kind's (an admin switched the picker),
-- the newest period of that kind is meant. The sales endpoints read the two views at the end.

-- the global hot list (admin frmAdminHotBlockList, HBType 1): hot for every user in the period
CREATE TABLE coderate (
  unkid INT AUTO_INCREMENT PRIMARY KEY,  -- the row id a delete sends back
  periodunkid INT NOT NULL,              -- periods.unkid
  code VARCHAR(10) NOT NULL,             -- one single number: 2 digits for 2D, 3 for 3D
  commission DOUBLE DEFAULT 0,           -- per-code commission, factor and limit as sent (the app sends 0)
  factor DOUBLE DEFAULT 0,
  codelimit DOUBLE DEFAULT 0,            -- sent as "limit"
  ishot INT DEFAULT 1,                   -- as sent: 1
  createdby VARCHAR(100) DEFAULT ''      -- the username of the admin who added it
);

-- the block list (frmAdminHotBlockList, HBType 2): codes that cannot be bought in the period
CREATE TABLE blocknumbers (
  unkid INT AUTO_INCREMENT PRIMARY KEY,  -- the row id a delete sends back
  periodunkid INT NOT NULL,              -- periods.unkid
  userunkid INT DEFAULT 0,               -- 0: blocked for everyone; else for that user only
  code VARCHAR(10) NOT NULL,             -- one single number: 2 digits for 2D, 3 for 3D
  createdby VARCHAR(100) DEFAULT ''      -- the username of the admin who added it
);

-- the per-user hot lists (frmAdminHotUserList). userunkid 0 ("All Agent", shown as the normal
-- hot list) is the default: it applies to every user who has no list of his own in the period.
CREATE TABLE hotuserdetail (
  unkid INT AUTO_INCREMENT PRIMARY KEY,  -- the row id a delete sends back
  periodunkid INT NOT NULL,              -- periods.unkid
  userunkid INT NOT NULL,                -- users.unkid of an agent or customer; 0 the default list
  code VARCHAR(10) NOT NULL,             -- one single number: 2 digits for 2D, 3 for 3D
  createdby VARCHAR(100) DEFAULT ''      -- the username of the admin who added it
);

-- the codes hot for a user in a period: the global hot list, and the user's own per-user list
-- or, when he has none in that period, the default one (userunkid 0).
-- A voucher's HotData: SELECT code FROM hotcodes WHERE userunkid = ? AND periodunkid = ?
CREATE VIEW hotcodes AS
  SELECT u.unkid AS userunkid, c.periodunkid, c.code FROM users u CROSS JOIN coderate c
  UNION
  SELECT u.unkid, h.periodunkid, h.code FROM users u JOIN hotuserdetail h
    ON h.userunkid = u.unkid
    OR (h.userunkid = 0 AND NOT EXISTS (SELECT 1 FROM hotuserdetail o
                                        WHERE o.userunkid = u.unkid AND o.periodunkid = h.periodunkid));

-- the codes blocked for a user in a period (the everyone rows and his own).
-- A voucher's BlockData: SELECT code FROM blockcodes WHERE userunkid = ? AND periodunkid = ?
CREATE VIEW blockcodes AS
  SELECT DISTINCT u.unkid AS userunkid, b.periodunkid, b.code FROM users u JOIN blocknumbers b
    ON b.userunkid = 0 OR b.userunkid = u.unkid;
-- money
-- the wallets ("pay categories"), named as the app matches them: KBZ PAY, WAVE PAY, CB PAY, AYA PAY;
-- imagename: the wallet's logo drawable
CREATE TABLE paycategories (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  description VARCHAR(50) NOT NULL,
  imagename VARCHAR(50) DEFAULT ''
);

-- the house's receiving accounts ("pay types"): a customer tops up by paying into one.
-- noofdigit: how many last digits of the wallet's transaction id the customer types. status 1 active, 0 not.
CREATE TABLE paytypes (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  paycategoryunkid INT NOT NULL,
  description VARCHAR(50) DEFAULT '',
  accno VARCHAR(50) DEFAULT '',
  dailylimit DOUBLE DEFAULT 0,
  noofdigit INT DEFAULT 6,
  remark VARCHAR(200) DEFAULT '',
  status INT DEFAULT 1
);

-- a credit's wallet; accno: the account paid into (top-up) or the customer's own wallet number (cash-out);
-- refno: the account number the decision names; remark: the customer's (for a cash-out, the name on the wallet);
-- ledgerremark: the line the approval or cancellation writes ("Top-up - KBZ PAY"); approveremark: the admin's note
ALTER TABLE credits ADD COLUMN paycategoryunkid INT DEFAULT 0;
ALTER TABLE credits ADD COLUMN refno VARCHAR(50) DEFAULT '';
ALTER TABLE credits ADD COLUMN ledgerremark VARCHAR(200) DEFAULT '';
ALTER TABLE credits ADD COLUMN approveremark VARCHAR(200) DEFAULT '';
-- lists
-- what the edit/delete/move calls changed on stored voucher lines, one row a change; any area's
-- delete endpoint may write here too. userunkid: whose line it was (before a move); periodunkid,
-- dimensionunkid, periodtype, refno: the slip; description: what changed ("Edit : 12-100 => 13-200",
-- "Delete : 45-500", "Delete Voucher : 2 lines, Total 600", "Move : Customer One => Cover One");
-- createdby: the username of who did it; createddate: when.
CREATE TABLE saleslog (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  userunkid INT NOT NULL,
  periodunkid INT DEFAULT 0,
  dimensionunkid INT DEFAULT 0,
  periodtype INT DEFAULT 0,
  refno VARCHAR(20) DEFAULT '',
  description VARCHAR(400) DEFAULT '',
  createdby VARCHAR(100) DEFAULT '',
  createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- print groups ("အုပ်စု") that the result summary can be limited to, and each user's group (0 none)
CREATE TABLE printgroups (
  unkid INT AUTO_INCREMENT PRIMARY KEY,
  description VARCHAR(100) NOT NULL
);
ALTER TABLE users ADD COLUMN printgroupunkid INT DEFAULT 0;
