package com.garbemex.tables;

/**
 * Fields of one HSE inspection line. The module is switched off: no local table exists, and only
 * the never-called QCUploadData.getUpdateSqlForTblHsWorkSub and AddAuditTrail use this class.
 */
public class tblHsWorkSub {
    public int InspID, MainID, PrjID, TabID, ChkdBy, Cycle;
    public String ChkdDate, Status_Cont, Status_Client, CurrentStatus, Specification, Description;
}
