package com.garbemex.qcop;

import com.garbemex.classes.QCHelper;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Tablet settings, kept in PathProjectFiles/QCSettings.xml as {@code <QCSettings TabID=".." AutoSync=".."/>}.
 */
public class QCSettings {

	public int TabID = 0;
	public int AutoSync = 0;

	private static File getFile() {
		return new File(QCHelper.PathProjectFiles + "/QCSettings.xml");
	}

	// Unchecked: QCSelectTasksAct.Done calls it outside any try.
	public void writeXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QCSettings TabID=\"" + TabID + "\" AutoSync=\""
				+ AutoSync + "\"/>\n";
		try {
			FileOutputStream out = new FileOutputStream(getFile());
			out.write(xml.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stored settings, or null when the file does not exist or cannot be read.
	 */
	public static QCSettings readXml() {
		File file = getFile();
		if (!file.exists()) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			QCSettings settings = new QCSettings();
			settings.TabID = Integer.parseInt(root.getAttribute("TabID"));
			settings.AutoSync = Integer.parseInt(root.getAttribute("AutoSync"));
			return settings;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
