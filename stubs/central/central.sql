-- Stand-in for the central SQL Server database "QCop": the schema the app's SQL and its
-- UpdateValuesFromDB reads need, with compact sample data. Loaded into H2 (MSSQLServer mode) by CentralServer.

-- master data
CREATE TABLE tblProject (PID INT NOT NULL PRIMARY KEY, ProjectName NVARCHAR(200));
CREATE TABLE tblUsers (
  UID INT NOT NULL PRIMARY KEY, LoginName NVARCHAR(100), Password NVARCHAR(100), FirstName NVARCHAR(100),
  LastName NVARCHAR(100), AccessRights NVARCHAR(50), CompanyID INT, Active NVARCHAR(20)
);
CREATE TABLE tblUserMapping (
  UID INT NOT NULL, PrjID INT NOT NULL, PrjAccess NVARCHAR(1), QaAccess NVARCHAR(1), HseAccess NVARCHAR(1),
  SnagAccess NVARCHAR(1), ObsAccess NVARCHAR(1), BoqAccess NVARCHAR(1), PmAccess NVARCHAR(1)
);
CREATE TABLE tblCompany (CompID INT NOT NULL PRIMARY KEY, compCode NVARCHAR(20), compName NVARCHAR(200));
CREATE TABLE tblPivotCompanyDisc (CompID INT NOT NULL, PID INT NOT NULL);
CREATE TABLE tblVersion (Version NVARCHAR(20));

-- locations
CREATE TABLE tblLevelPhase (PhaseID INT NOT NULL PRIMARY KEY, PrjID INT, PhaseName NVARCHAR(100));
CREATE TABLE tblLevel1 (Level1ID BIGINT NOT NULL PRIMARY KEY, PID INT, Level1Name NVARCHAR(100));
CREATE TABLE tblLevel2 (Level2ID BIGINT NOT NULL PRIMARY KEY, Level1ID BIGINT, PID INT, Level2Name NVARCHAR(100));
CREATE TABLE tblLevel3 (Level3ID BIGINT NOT NULL PRIMARY KEY, Level2ID BIGINT, PID INT, Level3Name NVARCHAR(100));
CREATE TABLE tblLevel4 (Level4ID BIGINT NOT NULL PRIMARY KEY, Level3ID BIGINT, PID INT, Level4Name NVARCHAR(100));
CREATE TABLE tblLevel5 (Level5ID BIGINT NOT NULL PRIMARY KEY, Level4ID BIGINT, PID INT, Level5Name NVARCHAR(100));
CREATE TABLE tblLevel6 (Level6ID BIGINT NOT NULL PRIMARY KEY, Level5ID BIGINT, PID INT, Level6Name NVARCHAR(100));

-- BoQ master
CREATE TABLE tblBoqWorkOrder (WorkOrderID INT NOT NULL PRIMARY KEY, PrjID INT, WorkOrderNo NVARCHAR(50), WoType NVARCHAR(10));
CREATE TABLE tblBoqSet (SetID INT NOT NULL PRIMARY KEY, PrjID INT, WorkOrderID INT, SetName NVARCHAR(50), SetDesc NVARCHAR(200));
CREATE TABLE tblBoqRaSet (PrjID INT NOT NULL, RaNo INT NOT NULL, WoID INT, RaName NVARCHAR(50), Status NVARCHAR(20), QS_Checked NVARCHAR(1));
CREATE TABLE tblBoqUser (
  UID INT NOT NULL, PrjID INT NOT NULL, WorkOrderID INT, UserName NVARCHAR(100), Access NVARCHAR(1), Issuer NVARCHAR(1),
  Checker NVARCHAR(1), MngrReview NVARCHAR(1), Approver NVARCHAR(1), ReviewQsHO NVARCHAR(1), ReviewGM NVARCHAR(1),
  Accounts NVARCHAR(1), BoqMapping NVARCHAR(1)
);
CREATE TABLE tblPackage (PackageID INT NOT NULL PRIMARY KEY, PackageName NVARCHAR(200), PrjID INT, WorkOrderID INT, BasePackageID INT);
CREATE TABLE tblActivity (ActivityID INT NOT NULL PRIMARY KEY, PackageID INT, Activity NVARCHAR(400), BaseActivityID INT, ActType NVARCHAR(20));
CREATE TABLE tblSubActivity (
  SubActID INT NOT NULL PRIMARY KEY, ActivityID INT, SubActName NVARCHAR(400), Unit NVARCHAR(20),
  Description NVARCHAR(MAX), BaseSubActID INT, SubActType NVARCHAR(20)
);
CREATE TABLE tblBoqMileStone (MileStoneID INT NOT NULL PRIMARY KEY, BoqItemID INT, MileStoneName NVARCHAR(400), BaseMileStoneID INT);
CREATE TABLE tblBoqMileStoneSub (
  SubMileStoneID INT NOT NULL PRIMARY KEY, BoqItemID INT, MileStoneID INT, SubMileStoneName NVARCHAR(400), BaseSubMileStoneID INT
);
CREATE TABLE tblBoqMapping (
  BoqMapID INT NOT NULL PRIMARY KEY, PrjID INT, SetID INT, PhaseID INT, Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT,
  PackageID INT, BoqID INT, BoqItemID INT, TargetQty FLOAT, Active NVARCHAR(1)
);
CREATE TABLE tblBoqSubMileMapping (
  SubMilestoneMapID INT NOT NULL PRIMARY KEY, PrjID INT, SetID INT, PhaseID INT, Level1ID BIGINT, Level2ID BIGINT,
  Level3ID BIGINT, PackageID INT, BoqID INT, BoqItemID INT, MileStoneID INT, SubMileStoneID INT, TargetQty FLOAT
);

-- BoQ entries (uploaded by the app)
CREATE TABLE tblActivityRegister (
  InternalID INT IDENTITY(1,1) PRIMARY KEY, ActID INT NOT NULL, PrjID INT NOT NULL, PDA_ID INT NOT NULL, TabID INT,
  SetID INT, PhaseID INT, Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, Level4ID BIGINT, Level5ID BIGINT, Level6ID BIGINT,
  PackageID INT, ActivityID INT, SubActivityID INT, Notes NVARCHAR(MAX), NotesChecker NVARCHAR(MAX),
  BoqTotal FLOAT, BoqConsumed FLOAT, BoqTarget FLOAT, BoqUnit NVARCHAR(20), OrigDate DATETIME, ChkdDate DATETIME,
  CloseDate DATETIME, Closed NVARCHAR(1), RaisedBy INT, ChkdUser INT, ContractorID INT, IntimatedTo INT,
  Status NVARCHAR(20), NextActionBy NVARCHAR(1), RaNo INT
);
CREATE TABLE tblActAuditTrail (
  InternalID INT IDENTITY(1,1) PRIMARY KEY, Audit_ID INT NOT NULL, ActID INT NOT NULL, PrjID INT NOT NULL, PDA_ID INT,
  SetID INT, PhaseID INT, Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, Level4ID BIGINT, Level5ID BIGINT, Level6ID BIGINT,
  PackageID INT, ActivityID INT, SubActivityID INT, Notes NVARCHAR(MAX), NotesChecker NVARCHAR(MAX), OrigDate DATETIME,
  ChkdDate DATETIME, CloseDate DATETIME, Closed NVARCHAR(1), BoqTotal FLOAT, BoqConsumed FLOAT, BoqUnit NVARCHAR(20),
  RaisedBy INT, ChkdUser INT, ContractorID INT, IntimatedTo INT, Status NVARCHAR(20), NextActionBy NVARCHAR(1), RaNo INT
);
CREATE TABLE tblBoqMileStoneRegister (
  MileID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL, SetID INT, PhaseID INT,
  Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, PackageID INT, ActivityID INT, SubActivityID INT,
  MilestoneID INT, SubMilestoneID INT, Notes NVARCHAR(MAX), NotesChecker NVARCHAR(MAX), QtyTotal FLOAT, QtyConsumed FLOAT,
  BoqTarget FLOAT, OrigDate DATETIME, ChkdDate DATETIME, RaisedBy INT, ChkdUser INT, IntimatedTo INT,
  Status NVARCHAR(20), NextActionBy NVARCHAR(1), RaNo INT
);
CREATE TABLE tblBoqMileStoneRegisterAuditTrail (
  Audit_ID INT NOT NULL, MileID INT NOT NULL, PrjID INT NOT NULL, TabID INT, SetID INT, PhaseID INT,
  Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, PackageID INT, ActivityID INT, SubActivityID INT,
  MilestoneID INT, SubMilestoneID INT, Notes NVARCHAR(MAX), NotesChecker NVARCHAR(MAX), QtyTotal FLOAT, QtyConsumed FLOAT,
  OrigDate DATETIME, ChkdDate DATETIME, RaisedBy INT, ChkdUser INT, IntimatedTo INT,
  Status NVARCHAR(20), NextActionBy NVARCHAR(1), RaNo INT
);
CREATE TABLE tblPivotActImage (ImageID INT NOT NULL, ActID INT, PrjID INT, TabID INT, ImageName NVARCHAR(260), AuditTrail_ID INT);

-- RFI (dashboard) and the tables the tablet-ID check and permit sync query
CREATE TABLE tblRFIWorkMain (
  InternalID INT IDENTITY(1,1) PRIMARY KEY, MainID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL, Cycle INT,
  Level1ID INT, Level2ID INT, Level3ID INT, Level4ID INT, Level5ID INT, Level6ID INT, Location1 NVARCHAR(400),
  RaisedBy INT, ChkdBy INT, AgreedBy INT, AgreedOn DATETIME, OrigDate DATETIME, ChkdDate DATETIME, ExpDate DATETIME,
  CloseDate DATETIME, CategoryID INT, GroupID INT, Notes NVARCHAR(MAX), DisApproveNotes NVARCHAR(MAX),
  Contractor INT, Status NVARCHAR(20), NextActionBy NVARCHAR(1), MailSent NVARCHAR(1)
);
CREATE TABLE tblQaWorkMain (MainID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL);
CREATE TABLE tblObsWorkMain (MainID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL);
CREATE TABLE tblDefects (DfctID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL);
CREATE TABLE tblHsWorkMain (
  MainID INT NOT NULL, PrjID INT NOT NULL, TabID INT NOT NULL, Status NVARCHAR(20), GroupID INT,
  Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, Level4ID BIGINT, Level5ID BIGINT, Level6ID BIGINT
);
CREATE TABLE tblWorkPermits (
  PrmtID INT NOT NULL PRIMARY KEY, PrjID INT, RaisedBy INT, ContractorID INT, Status NVARCHAR(20), ExtReq NVARCHAR(1),
  Level1ID BIGINT, Level2ID BIGINT, Level3ID BIGINT, Level4ID BIGINT, Level5ID BIGINT, Level6ID BIGINT, WPChecklistID INT
);
CREATE TABLE tblWorkers (WorkerID INT NOT NULL PRIMARY KEY, PrmtID INT);

-- sample data
INSERT INTO tblProject VALUES (1, 'Alpha Tower'), (2, 'Beta Park');
INSERT INTO tblVersion VALUES ('1.0.0.5');
INSERT INTO tblCompany VALUES (10, 'ABC', 'ABC Builders'), (11, 'XYZ', 'XYZ Electricals'), (12, 'PQR', 'PQR Plumbing');
INSERT INTO tblPivotCompanyDisc VALUES (10, 1), (11, 1), (10, 2), (12, 2);
INSERT INTO tblUsers VALUES
  (1, 'admin',   'admin1',   'Asha',   'Admin',   'Management',     0,  'Active'),
  (2, 'maker',   'maker1',   'Mohan',  'Maker',   'Maker',          0,  'Active'),
  (3, 'checker', 'checker1', 'Chitra', 'Checker', 'Quality',        0,  'Active'),
  (4, 'sub',     'sub1',     'Suresh', 'Sub',     'Sub Contractor', 10, 'Active'),
  (5, 'pm',      'pm1',      'Priya',  'Head',    'Project Head',   0,  'Active'),
  (6, 'gone',    'gone1',    'Old',    'User',    'Quality',        0,  'Inactive'),
  (7, 'consult', 'consult1', 'Kiran',  'Consult', 'Consultant',     0,  'Active'),
  (8, 'crm',     'crm1',     'Rita',   'Crm',     'CRM',            0,  'Active'),
  (9, 'ophead',  'ophead1',  'Omar',   'Ops',     'Op Head',        0,  'Active');
INSERT INTO tblUserMapping VALUES
  (1,1,'Y','Y','Y','Y','Y','Y','Y'), (1,2,'Y','Y','Y','Y','Y','Y','Y'), (2,1,'Y','Y','N','Y','Y','Y','N'),
  (3,1,'Y','Y','Y','Y','Y','Y','N'), (4,1,'Y','Y','Y','Y','Y','Y','N'), (5,1,'Y','Y','Y','Y','Y','Y','Y'),
  (5,2,'Y','Y','Y','Y','Y','Y','Y'), (6,1,'Y','Y','Y','Y','Y','Y','N'), (7,1,'Y','Y','Y','Y','Y','Y','N'),
  (8,1,'Y','Y','Y','Y','Y','Y','N'), (9,1,'Y','Y','Y','Y','Y','Y','Y');
-- a role outside the named ones (the NC report's raiser / intimated branch)
INSERT INTO tblUsers VALUES (10, 'site', 'site1', 'Sana', 'Site', 'Site Engineer', 0, 'Active');
INSERT INTO tblUserMapping VALUES (10,1,'Y','Y','Y','Y','Y','Y','N');
INSERT INTO tblLevelPhase VALUES (1, 1, 'Phase 1'), (2, 1, 'Phase 2'), (3, 2, 'Phase A');
INSERT INTO tblLevel1 VALUES (101, 1, 'Tower A'), (102, 1, 'Tower B'), (201, 2, 'Block 1');
INSERT INTO tblLevel2 VALUES (1011, 101, 1, 'Floor 1'), (1012, 101, 1, 'Floor 2'), (1021, 102, 1, 'Floor 1'), (2011, 201, 2, 'Ground');
INSERT INTO tblLevel3 VALUES (10111, 1011, 1, 'Flat 101'), (10121, 1012, 1, 'Flat 201'), (20111, 2011, 2, 'Unit G1');
INSERT INTO tblLevel4 VALUES (101111, 10111, 1, 'Kitchen');
INSERT INTO tblLevel5 VALUES (1011111, 101111, 1, 'Wall N');
INSERT INTO tblLevel6 VALUES (10111111, 1011111, 1, 'Panel 1');
INSERT INTO tblBoqWorkOrder VALUES (1, 1, 'WO-001', 'A'), (2, 1, 'WO-002', 'B'), (3, 2, 'WO-101', 'A');
INSERT INTO tblBoqSet VALUES
  (1, 1, 1, 'Post Gst', 'Civil rates after GST'), (2, 1, 2, 'Post Gst', 'MEP rates after GST'),
  (3, 1, 1, 'Pre Gst', 'Old civil rates'), (4, 2, 3, 'Post Gst', 'Civil rates after GST');
INSERT INTO tblBoqRaSet VALUES
  (1, 1, 1, 'RA-1', 'Closed', 'Y'), (1, 2, 1, 'RA-2', 'Open', 'N'), (1, 3, 2, 'RA-1 MEP', 'Open', 'N'), (2, 1, 3, 'RA-1', 'Open', 'N');
-- columns: UID, PrjID, WorkOrderID, UserName, Access, Issuer, Checker, MngrReview, Approver, ReviewQsHO, ReviewGM, Accounts, BoqMapping
INSERT INTO tblBoqUser VALUES
  (1, 1, 1, 'Asha Admin',     'Y','N','N','Y','Y','N','N','N','Y'),
  (2, 1, 1, 'Mohan Maker',    'Y','Y','N','N','N','N','N','N','N'),
  (2, 1, 2, 'Mohan Maker',    'Y','Y','N','N','N','N','N','N','N'),
  (3, 1, 1, 'Chitra Checker', 'Y','N','Y','N','N','N','N','N','N'),
  (3, 1, 2, 'Chitra Checker', 'Y','N','Y','N','N','N','N','N','N'),
  (4, 1, 1, 'Suresh Sub',     'Y','Y','N','N','N','N','N','N','N'),
  (5, 1, 1, 'Priya Head',     'Y','N','N','Y','Y','N','N','N','Y'),
  (6, 1, 1, 'Old User',       'N','N','Y','N','N','N','N','N','N'),
  (5, 2, 3, 'Priya Head',     'Y','Y','Y','Y','Y','N','N','N','Y');
INSERT INTO tblPackage VALUES (1, 'Concrete', 1, 1, 1), (2, 'Masonry', 1, 1, 2), (3, 'Electrical', 1, 2, 3), (4, 'Concrete', 2, 3, 1);
INSERT INTO tblActivity VALUES
  (11, 1, 'RCC Slab', 11, 'BOQ'), (12, 1, 'RCC Column', 12, 'BOQ'), (21, 2, 'Brick Wall', 21, 'BOQ'),
  (31, 3, 'Conduiting', 31, 'BOQ'), (41, 4, 'RCC Slab', 11, 'BOQ');
INSERT INTO tblSubActivity VALUES
  (111, 11, 'Slab 150 mm', 'cum', 'M25 slab 150 mm thick', 111, 'BOQ'), (112, 11, 'Slab 200 mm', 'cum', 'M25 slab 200 mm thick', 112, 'BOQ'),
  (121, 12, 'Column 300x300', 'cum', 'M30 column', 121, 'BOQ'), (211, 21, 'Wall 230 mm', 'sqm', 'Brick wall 230 mm', 211, 'BOQ'),
  (311, 31, 'PVC conduit 25 mm', 'rmt', 'Concealed conduit', 311, 'BOQ'), (411, 41, 'Slab 150 mm', 'cum', 'M25 slab 150 mm thick', 111, 'BOQ');
INSERT INTO tblBoqMileStone VALUES (1001, 111, 'Shuttering', 1001), (1002, 111, 'Reinforcement', 1002), (1003, 211, 'Plaster', 1003), (1004, 411, 'Shuttering', 1001);
-- the sub-milestone Sides counts on from its base, Bottom
INSERT INTO tblBoqMileStoneSub VALUES (5001, 111, 1001, 'Bottom', 5001), (5002, 111, 1001, 'Sides', 5001), (5003, 211, 1003, 'Internal', 5003);
INSERT INTO tblBoqMapping VALUES
  (1, 1, 1, 1, 101, 1011, 10111, 1, 11, 111, 120.5, 'Y'), (2, 1, 1, 1, 101, 1012, 10121, 1, 11, 112, 80, 'Y'),
  (3, 1, 1, 1, 101, 1011, 10111, 2, 21, 211, 300, 'Y'), (4, 1, 2, 1, 101, 1011, 10111, 3, 31, 311, 500, 'Y'),
  (5, 1, 1, 1, 102, 1021, 0, 1, 12, 121, 40, 'N'), (6, 2, 4, 3, 201, 2011, 20111, 4, 41, 411, 90, 'Y');
INSERT INTO tblBoqSubMileMapping VALUES
  (1, 1, 1, 1, 101, 1011, 10111, 1, 11, 111, 1001, 5001, 60), (2, 1, 1, 1, 101, 1011, 10111, 1, 11, 111, 1001, 5002, 60.5),
  (3, 1, 1, 1, 101, 1011, 10111, 2, 21, 211, 1003, 5003, 300);
-- ActID 1 waits on checker 3, ActID 2 was rejected back to maker 2, ActID 3 is approved
INSERT INTO tblActivityRegister (ActID, PrjID, PDA_ID, TabID, SetID, PhaseID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  PackageID, ActivityID, SubActivityID, Notes, NotesChecker, BoqTotal, BoqConsumed, BoqTarget, BoqUnit, OrigDate, ChkdDate, CloseDate,
  Closed, RaisedBy, ChkdUser, ContractorID, IntimatedTo, Status, NextActionBy, RaNo) VALUES
  (1, 1, 7, 7, 1, 1, 101, 1011, 10111, 0, 0, 0, 1, 11, 111, 'Pour 1', '', 20, 20, 120.5, 'cum', '2024-05-01 10:00:00', '2024-05-01 10:00:00', NULL, 'N', 2, 2, 0, 3, 'Open', 'C', 2),
  (2, 1, 7, 7, 1, 1, 101, 1011, 10111, 0, 0, 0, 2, 21, 211, 'Wall 1', 'Recheck line', 50, 50, 300, 'sqm', '2024-05-02 11:00:00', '2024-05-03 09:30:00', NULL, 'N', 2, 3, 0, 3, 'Rejected', 'M', 2),
  (3, 1, 7, 7, 1, 1, 101, 1012, 10121, 0, 0, 0, 1, 11, 112, 'Pour 2', 'ok', 40, 40, 80, 'cum', '2024-05-02 12:00:00', '2024-05-03 10:00:00', '2024-05-03 10:00:00', 'Y', 4, 3, 10, 3, 'Approved', 'M', 2);
INSERT INTO tblActAuditTrail (Audit_ID, ActID, PrjID, PDA_ID, SetID, PhaseID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,
  PackageID, ActivityID, SubActivityID, Notes, NotesChecker, OrigDate, ChkdDate, CloseDate, Closed, BoqTotal, BoqConsumed, BoqUnit,
  RaisedBy, ChkdUser, ContractorID, IntimatedTo, Status, NextActionBy, RaNo) VALUES
  (1, 1, 1, 7, 1, 1, 101, 1011, 10111, 0, 0, 0, 1, 11, 111, 'Pour 1', '', '2024-05-01 10:00:00', '2024-05-01 10:00:00', NULL, 'N', 20, 20, 'cum', 2, 2, 0, 3, 'Open', 'C', 2),
  (2, 2, 1, 7, 1, 1, 101, 1011, 10111, 0, 0, 0, 2, 21, 211, 'Wall 1', 'Recheck line', '2024-05-02 11:00:00', '2024-05-03 09:30:00', NULL, 'N', 50, 50, 'sqm', 2, 3, 0, 3, 'Rejected', 'M', 2);
INSERT INTO tblBoqMileStoneRegister VALUES
  (1, 1, 7, 1, 1, 101, 1011, 10111, 1, 11, 111, 1001, 0, 'Shuttering done', '', 60, 60, 120.5, '2024-05-04 08:00:00', '2024-05-04 08:00:00', 2, 2, 3, 'Open', 'C', 2),
  (2, 1, 7, 1, 1, 101, 1011, 10111, 1, 11, 111, 1001, 5001, 'Bottom done', '', 30, 30, 60, '2024-05-04 08:10:00', '2024-05-04 08:10:00', 2, 2, 3, 'Open', 'C', 2);
INSERT INTO tblBoqMileStoneRegisterAuditTrail VALUES
  (1, 1, 1, 7, 1, 1, 101, 1011, 10111, 1, 11, 111, 1001, 0, 'Shuttering done', '', 60, 60, '2024-05-04 08:00:00', '2024-05-04 08:00:00', 2, 2, 3, 'Open', 'C', 2);
INSERT INTO tblRFIWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,
  ChkdBy, AgreedBy, AgreedOn, OrigDate, ChkdDate, ExpDate, CloseDate, CategoryID, GroupID, Notes, DisApproveNotes, Contractor, Status,
  NextActionBy, MailSent) VALUES
  (1, 1, 7, 1, 101, 1011, 10111, 0, 0, 0, 'Tower A->Floor 1->Flat 101', 4, 4, 0, NULL, '2024-05-05 09:00:00', '2024-05-05 09:00:00', '2024-05-07 09:00:00', NULL, 1, 1, 'Slab ready', '', 10, 'New', 'C', 'N'),
  (2, 1, 7, 1, 101, 1012, 10121, 0, 0, 0, 'Tower A->Floor 2', 4, 3, 3, '2024-05-06 10:00:00', '2024-05-05 09:30:00', '2024-05-06 10:00:00', NULL, NULL, 1, 1, 'Columns', '', 10, 'Agree', 'C', 'N'),
  (3, 1, 7, 1, 102, 1021, 0, 0, 0, 0, 'Tower B->Floor 1', 4, 3, 0, NULL, '2024-05-05 10:00:00', '2024-05-06 11:00:00', NULL, NULL, 1, 2, 'Conduits', 'Spacing', 11, 'Dis-Agree', 'C', 'N'),
  (4, 1, 8, 2, 101, 1011, 0, 0, 0, 0, 'Tower A->Floor 1', 2, 5, 3, '2024-05-06 12:00:00', '2024-05-05 11:00:00', '2024-05-07 12:00:00', NULL, '2024-05-07 12:00:00', 2, 1, 'Wall', '', 11, 'Approve', 'C', 'N'),
  (5, 1, 8, 1, 102, 1021, 0, 0, 0, 0, 'Tower B->Floor 1', 2, 5, 0, NULL, '2024-05-05 12:00:00', '2024-05-07 13:00:00', NULL, NULL, 2, 1, 'Plaster', 'Cracks', 10, 'Dis-Approve', 'C', 'N'),
  (6, 1, 8, 1, 102, 1021, 0, 0, 0, 0, 'Tower B->Floor 1', 2, 2, 0, NULL, '2024-05-08 09:00:00', '2024-05-08 09:00:00', '2024-05-10 09:00:00', NULL, 1, 1, 'Shaft', '', 11, 'New', 'C', 'N'),
  (1, 2, 9, 1, 201, 2011, 20111, 0, 0, 0, 'Block 1->Ground', 5, 5, 0, NULL, '2024-05-05 12:00:00', '2024-05-05 12:00:00', NULL, NULL, 1, 1, 'Footing', '', 12, 'New', 'C', 'N');
