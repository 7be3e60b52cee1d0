/*
 * Renders a template read through the file selector into output bytes, substituting values from a
 * RestPageVarList line by line. getLocalizedContent walks the template. Each ordinary line goes
 * through evaluateStringToMultipleLines, so it can become one line per array element. A line
 * starting "$BLOCK" hands the same reader to expandTemplateBlock, which consumes lines up to
 * "$ENDBLOCK" and returns the expanded block. The finished text is then passed to
 * fileSelector.getFileOutputContent.
 */
package com.syrerio.dms.plugin.base.restpage;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class RestPageTemplate
{
	public final static String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String copyrightString =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private String sourceBaseUrl;
	private String sourceFileName;
	private RestPageFileSelector fileSelector;

	public RestPageTemplate(String sourceBaseUrl, String sourceFileName, RestPageFileSelector fileSelector) {
		this.sourceBaseUrl = sourceBaseUrl;
		this.sourceFileName = sourceFileName;
		this.fileSelector = fileSelector;
	}

	/**
	 * Lines before "$BLOCKELEMENT" form a header and lines after it form a footer. The element
	 * line expands to many lines, which are emitted in groups of at most maxColumns, each group
	 * wrapped by header and footer. Example: five element lines with maxColumns 2 give groups of
	 * 2, 2 and 1.
	 */
	private String expandTemplateBlock(
			BufferedReader in,  int maxColumns,
			RestPageVarList varTable ) 
				throws IOException,
				RestPageException 
	{
		StringBuffer topSb = new StringBuffer();
		String midString = null;
		StringBuffer tailSb = new StringBuffer();
		boolean subBlockFlag = false;

		for(;;) {
			String line = in.readLine();
			if(line==null) {
				// The block shares the outer reader, so a missing "$ENDBLOCK" would otherwise
				// swallow the rest of the template.
				throw new RestPageException("EOF in a template block expansion");
			}
			if(line.startsWith("$ENDBLOCK")) break;
			if(line.startsWith("$BLOCKELEMENT")) {
				if(subBlockFlag) {
					throw new RestPageException("multiple $BLOCKELEMENT statement lines are not allowd");
				}
				subBlockFlag = true;
				// 13 is the length of "$BLOCKELEMENT"; the rest of the line is the element
				// expression.
				line = line.substring(13).trim();
				midString = varTable.evaluateStringToMultipleLines(line);
			}
			else if (subBlockFlag) {
				tailSb.append(varTable.evaluateString(line));
				tailSb.append('\n');
			}
			else {
				topSb.append(varTable.evaluateString(line));
				topSb.append('\n');
			}
		}

		// Without an element line, the block is just its lines evaluated once, and maxColumns has
		// no effect.
		if (!subBlockFlag) {
			return topSb.toString();
		}

		String top = topSb.toString();
		String tail = tailSb.toString();

		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(midString, "\n");
		// do-while emits header and footer once even when the element expansion holds no non-empty
		// lines, because StringTokenizer skips empty tokens.
		do {
			sb.append(top);
			int count=0;
			for(;st.hasMoreTokens();) {
				sb.append(st.nextToken());
				sb.append('\n');
				count++;
				if(count>=maxColumns) break;
			}
			sb.append(tail);
		} while(st.hasMoreTokens());

		return sb.toString();
	}
		
	public byte[] getLocalizedContent(RestPageVarList varTable) 
		throws RestPageException 
	{
		StringBuffer sb = new StringBuffer();
		byte[] rval = null;
		BufferedReader in = null;
		try {
			System.out.println("template:" + sourceBaseUrl + sourceFileName);
			in = fileSelector.getFileReader(sourceBaseUrl,sourceFileName);
			for(;;) {
				String line = in.readLine();
				if (line == null) break;
				if(line.startsWith("$BLOCK")) {
	        		int lparBraIdx = line.indexOf('(');
    	    		int rparBraIdx = line.indexOf(')');
        			int maxColumns = 1;
        			// A count is read only when '(' comes before the first ')' with at least one
        			// character between them; otherwise one element per group.
        			if (lparBraIdx + 1 < rparBraIdx && lparBraIdx!=-1 && rparBraIdx!=-1) {
        				line = line.substring(lparBraIdx + 1, rparBraIdx);
                		line = line.trim();
                		String csValue = varTable.evaluateString(line);
                		// An empty evaluation becomes 0 and is clamped to 1 below; non-numeric
                		// text throws NumberFormatException, which the catch wraps.
                		if((csValue==null) || (csValue.length()<=0)) csValue = "0";
                		maxColumns = Integer.parseInt(csValue);
                		if(maxColumns<1) maxColumns = 1;
        			}
        			sb.append(expandTemplateBlock(in,maxColumns,varTable));
        		}
        		else {
        			sb.append(varTable.evaluateStringToMultipleLines(line));
        		}
        	}
			rval = fileSelector.getFileOutputContent(sb.toString());
		} catch (Exception e) {
			throw new RestPageException("Error on generating file from template",e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return rval;
	}
}
