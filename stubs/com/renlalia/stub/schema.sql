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

-- a draw period. dimensionunkid: 1 2D, 2 2D (second kind), 3 3D, 4 3D2, 5 3D3.
-- periodtype: 2D 1 morning, 2 evening, 3-8 the new channel's six draws; 3D 0.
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
