package com.garbemex.tables;

/**
 * A work permit. The Wp module is switched off and keeps no local table; only unreachable
 * download code in QCSelectTasksAct names this class.
 */
public class tblWorkPermits {
}
