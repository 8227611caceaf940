package com.garbemex.tables;

/**
 * Fields of one QA inspection line. The module is switched off: no local table exists, and only
 * the never-called QCUploadData.getUpdateSqlForTblQaWorkSub and AddAuditTrail use this class.
 */
public class tblQaWorkSub {
    public int InspID, MainID, PrjID, TabID, ChkdBy, Cycle;
    public String ChkdDate, Status_Cont, Status_Client, CurrentStatus, Specification, Description;
}
