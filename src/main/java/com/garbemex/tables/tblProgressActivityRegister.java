package com.garbemex.tables;

/**
 * Fields of one progress (PM) register row. The PM module is switched off: no local table exists,
 * and only the never-called QCUploadData.getUpdateStatementForTblProgressActRegister uses it.
 */
public class tblProgressActivityRegister {
    public int ActID, PrjID, TabID, ChkdUser, ContractorID, Progress;
    public String ChkdDate, CloseDate, ExpDate, Notes;
}
