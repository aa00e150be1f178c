package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Wrapper around FileDialog which remembers the last used directory
 * and sets a default file pattern from an optional extension.
 */
public class PgFileDialog extends FileDialog {
/*---------------------------------------------------------------
 * Member variables
 */ 
	protected static String m_dir= null;
	/**
	 * Static, so the remembered directory is shared by every dialog instance.
	 */
	protected      String  m_ext= null;

/*---------------------------------------------------------------------------
*	Constructors.
*/
	/**
	 * Construct default file dialog.
	 */
	public PgFileDialog(Frame parent, String title, int mode) {
		super(parent, title, mode);
	}

/*---------------------------------------------------------------------------
*	Public methods.
*/
	/**
	 * Get the current directory.
	 */
	public String getDirectory() {
		if (m_dir==null) {
			String dirx= super.getDirectory();
			m_dir= dirx;
		}
		return m_dir;
	}

	/**
	 * Set the current directory.
	 */
	public void setDirectory(String dirx) {
		if (dirx==null)
			return;
		// On windows replace Unix directory separator '/' by Window separator
		// '\' but only in an application.
		if (PsConfig.isApplication()) {
			String str= PsConfig.getOSName();
			if (str != null) {
				// The OS name is matched case-insensitively, so any name starting with "win"
				// counts as Windows.
				if (str.toLowerCase().startsWith("win")) {
					dirx= dirx.replace('/','\\');	
				}
			}
		}
		m_dir= dirx;
		super.setDirectory(m_dir);
	}
	
	/**
	 * Activate/deactivate a dialog to open a file.
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			if (m_dir==null) {
				setDirectory(PsConfig.getCodeBase());
			}
			// A default pattern is set only when no file name is already present: "*.ext" if an
			// extension was given, else "*.*".
			if (getFile()==null) {
				if (m_ext != null) {
					super.setFile("*."+m_ext);
				} else {
					super.setFile("*.*");
				}	
			}
		}
		super.setVisible(flag);
		// Keep the previous directory if nothing was selected.
		if (getFile() != null) {
			// Cancelling leaves no file, so the directory is updated only after a choice.
			m_dir= super.getDirectory();
		}
	}
	
	/**
	 * Get the entire file name including file path.
	 */
	public String getFullFileName() {
		String file= getFile();
		if (file == null)
			return null;
		String dir= getDirectory();
		if (dir == null)
			return null;
		// The path is joined without a separator, so the directory must already end with one.
		return (dir+file).trim();
	}

	/**
	 * Set the extension used for the default file pattern
	 * when the dialog is shown.
	 */
	public void setExtension(String ext) {
		m_ext= ext;
	}

	/**
	 * Create a File from the chosen directory and file name
	 * and return it.
	 */
	public File openFile() {
		if (getDirectory()==null || getFile()==null) {
			PsDebug.warning("missing dir or file name");
			return null;
		}
		File file;
		if (PsConfig.isApplication()) {
			file = new File(getDirectory()+getFile());
		} else {
			// Outside an application only the bare file name is used.
			file = new File(getFile());
		}
		if (file == null) {
			PsDebug.warning("could not open file = "+getFile()+
				" in directory = "+getDirectory());
		}
		return file;
	}

}
