-- A user of each type (password 1234), the current periods of each kind.
INSERT INTO users (usertypeunkid, loginid, password, username, phoneno) VALUES
  (3, 'admin', '1234', 'Admin', '09400000001'),
  (5, 'owner', '1234', 'Owner', '09400000002'),
  (2, 'agent', '1234', 'Agent One', '09400000003'),
  (1, 'cust', '1234', 'Customer One', '09400000004'),
  (4, 'cover', '1234', 'Cover One', '09400000005'),
  (6, 'partner', '1234', 'Partner One', '09400000006'),
  (7, 'ledger', '1234', 'Ledger One', '09400000007');
-- the customer is a member of the agent
UPDATE users SET agentunkid = 3 WHERE loginid = 'cust';

INSERT INTO periods (dimensionunkid, periodtype, description, starttime, endtime, adminendtime) VALUES
  (1, 1, '2D morning', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', 6, CURRENT_TIMESTAMP), DATEADD('HOUR', 7, CURRENT_TIMESTAMP)),
  (1, 2, '2D B morning', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', 6, CURRENT_TIMESTAMP), DATEADD('HOUR', 7, CURRENT_TIMESTAMP)),
  (2, 1, '2D evening', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', 6, CURRENT_TIMESTAMP), DATEADD('HOUR', 7, CURRENT_TIMESTAMP)),
  (2, 2, '2D B evening', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', 6, CURRENT_TIMESTAMP), DATEADD('HOUR', 7, CURRENT_TIMESTAMP)),
  (1, 3, '2D new channel 1', DATEADD('HOUR', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', 6, CURRENT_TIMESTAMP), DATEADD('HOUR', 7, CURRENT_TIMESTAMP)),
  (3, 0, '3D', DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP)),
  (4, 0, '3D2', DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP)),
  (5, 0, '3D3', DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP), DATEADD('DAY', 5, CURRENT_TIMESTAMP));

-- sales2d
INSERT INTO d2limits (dimensionunkid, mainlimit) VALUES (1, 50000), (2, 50000);

-- sales3d
INSERT INTO d2limits (dimensionunkid, mainlimit) VALUES (3, 20000), (4, 20000), (5, 20000);
-- money
INSERT INTO paycategories (description, imagename) VALUES
  ('KBZ PAY', 'kbzpay'), ('WAVE PAY', 'wavepay'), ('CB PAY', 'cbpay'), ('AYA PAY', 'ayapay');
INSERT INTO paytypes (paycategoryunkid, description, accno, dailylimit, noofdigit) VALUES
  (1, 'KBZ PAY', '09790000001', 5000000, 6),
  (2, 'WAVE PAY', '09790000002', 3000000, 4);
-- lists
INSERT INTO printgroups (description) VALUES ('Group 1');
