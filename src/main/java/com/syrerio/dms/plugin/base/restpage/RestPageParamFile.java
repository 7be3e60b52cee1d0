/*
 * Reads a parameter file line by line and interprets each line as a command, building the variable
 * list and file list that the generator later turns into device operations. The file selector
 * created here is shared with the file list, so templates and parts resolve with the same language
 * and encoding.
 */
package com.syrerio.dms.plugin.base.restpage;

import java.io.BufferedReader;
import java.io.IOException;

public class RestPageParamFile {
  public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyrightString =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private RestPageFileSelector fileSelector;
	protected RestPageFileList fileList;
	protected RestPageVarList varList;

	private void setDefaultSourcePath(String paramFileUrl) {
        int idx = paramFileUrl.lastIndexOf('/');
        
        if (idx == -1) return;
        String baseUrl = paramFileUrl.substring(0,idx);
        fileList.setSourceBaseURL(baseUrl + '/');
    }

    public RestPageParamFile(String paramFileUrl,
                             String language,String javaEncodingName)
		throws RestPageException {
		
		fileSelector = new RestPageFileSelector(language,javaEncodingName);
        fileList = new RestPageFileList(fileSelector);
		varList = new RestPageVarList();

		BufferedReader reader = null;
		try {
			// open parameter file
			reader = fileSelector.getFileReader(paramFileUrl);
			
			// Set before the loop, so a SourceBaseURL line in the file can override it.
			setDefaultSourcePath(paramFileUrl);
			for (;;) {
				String line = reader.readLine();
				if (null == line) {
					break;
				}
				// Tokens are cut in a fixed order: command name, optional variable name, value,
				// then optional source path, as the command's flags dictate.
				RestPageParamTokenizer tok = new RestPageParamTokenizer(line);
				String commandName = tok.cutCommandToken();
				RestPageCommand cmd = RestPageCommand.createCommand(commandName);
				if (cmd == null) {
					System.out.println("ignored command: " + commandName);
					continue;
				}
				if (cmd.isNull()) {
					continue;
				}

				// special handling for variable-definition
				if (cmd.isVariableCanBeDefined()) {
					String varName = tok.cutVariableDefinitionToken();
					cmd.setVarName(varName);
				}

				// parse rest of the statement
				String value = tok.cutValueToken();
				cmd.setValue(value);

				if (cmd.isSourcePathCanBeDefined()) {
					String sourcePath = tok.cutSourcePathToken();
					cmd.setSourcePath(sourcePath);
				}

				// Each command acts as soon as its line is read, so variables and base paths apply
				// only to later lines.
				cmd.interpret(varList, fileList);
			}
		} catch (RestPageException e) {
			// Rest-page errors pass through unchanged; any other failure, including a read error,
			// is wrapped with its cause.
			throw e;
		} catch (Exception e) {
            throw new RestPageException("Error on reading restpage parameter file", e);
        } finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to do if closing fails
				}
			}
		}
	}

	public RestPageVarList getVarList() {
		return varList;
	}

	public RestPageFileList getFileList() {
		return fileList;
	}
}
