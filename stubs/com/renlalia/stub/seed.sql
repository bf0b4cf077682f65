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
-- homes
INSERT INTO company (unkid, companyname, eula, eula2, helptext, hottext, systemsmsphoneno, dimension4desc,
  periodtype11desc, periodtype11desc2, periodtype12desc, periodtype12desc2, periodtype13desc, periodtype13desc2,
  periodtype14desc, periodtype15desc, periodtype16desc, periodtype17desc, periodtype18desc,
  periodtype21desc, periodtype21desc2, periodtype22desc, periodtype22desc2, versioncode, ownerapkurl, agentapkurl, mba) VALUES
  (1, 'Renlalia', 'Terms of use: sales are final once the voucher is saved.', 'Terms of use (Zawgyi).',
   'Call the office at 09400000000 for help.', 'Hot numbers pay less.', '09400000000', '3D2',
   '2D', '2D', '2D B', '2D B', 'Channel 1', 'Channel 1', 'Channel 2', 'Channel 3', 'Channel 4', 'Channel 5', 'Channel 6',
   '2D', '2D', '2D B', '2D B', 1, '/apk/renlalia-owner.apk', '/apk/renlalia.apk', 100);
-- the admin may close periods (D2SStatus) and take cash in and out (D3SStatus)
UPDATE users SET D2SStatus = 1, D3SStatus = 1 WHERE loginid = 'admin';
