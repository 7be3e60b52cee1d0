/*
 * Runs one generation job in two steps. First the parameter file is read and interpreted with the
 * locale's language and encoding, building the file and variable lists. Only after that are those
 * lists sent to the callback.
 */
package com.syrerio.dms.plugin.base.restpage;

import com.syrerio.dms.plugin.base.JobLocale;

public class RestPageGenerator {
  public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyrightString =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	public void generate(JobLocale locale, String paramFileUrl,
                                     RestPageCallBackApi api)
		throws RestPageException {

		RestPageParamFile paramFile =
			new RestPageParamFile(paramFileUrl, locale.getLanguage(),
                                              locale.getJavaEncodingName());

		RestPageFileList fileList = paramFile.getFileList();

		RestPageVarList varList = paramFile.getVarList();

		fileList.buildJobContent(api, varList);
	}
}
