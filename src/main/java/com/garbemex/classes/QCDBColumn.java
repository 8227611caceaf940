package com.garbemex.classes;

/**
 * One column of a local table: its name and its SQLite type, as used by QCHelper.getCreateTableQuery.
 */
public class QCDBColumn {

	public String Name;
	public String Type;

	public QCDBColumn(String name, String type) {
		this.Name = name;
		this.Type = type;
	}
}
