package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.base.ConnectionQuery;
import com.syrerio.dms.plugin.base.rdmi.RdmiDevice;

/**
 * Tracks the evaluation of a connection query's assertion string.
 *
 * The assertion string built from the query is broken into a two
 * dimensional array of arguments, one row per assertion. For each row:
 *
 * [i][2] = "EXISTS" | "NOT EXISTS" (compared ignoring case)
 * [i][3] = operator joining this assertion to the next one: "&&" | "||" | other
 * [i][4..] = the arguments of the assertion
 *
 * Evaluation starts at row 1. Each result of a test assertion command is
 * passed to assertionStillTrue(), which checks it against the current row,
 * combines it with the surrounding operators and advances the position.
 * A failed assertion joined by "&&" ends the evaluation; a successful
 * assertion followed by "||" skips the rest of the "||" chain.
 */
public class AssertionTracker {

  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    public static final String TEST_ASSERT_CMD = "./OSGi/Inv/SW/TestAssertCmd";
    public static final String TEST_ASSERT_CMD_ARGS = "./OSGi/Inv/SW/TestAssertCmd/Args";
    public static final String TEST_ASSERT_CMD_RESULTS = "./OSGi/Inv/SW/TestAssertCmd/Results";


    private String connectQueryAssertion;
    private String[][] queryArgs;
    private int currQueryPos = 1;
    private String currAssertionTest = "";
    String nextQVOper = "";
    String lastQVOper = "";
    boolean bCurrentState = false;
    boolean bExists = false;
    int onQF = 0;
    int qvSize = 0;
    int qfSize = 0;
    int failCount = 0;



    /**
     * Constructor
     * Builds the assertion string from the query and splits it into
     * the two dimensional array of assertion arguments.
     * @param query
     */
    public AssertionTracker(AbstractQuery query) throws DeviceManagementException {
	    connectQueryAssertion = ConnectionQuery.buildAssertString(query);
	    queryArgs = RdmiDevice.getAssertArray( connectQueryAssertion );
	    qvSize=queryArgs.length;
	}

	/**
	 * get how many asserts are in the current string of asserts
	 * @return number of asserts
	 */
	public int getAssertionCount() {
		return qvSize;
	}
	/**
	 * current query position in the total number of queries
	 * @return current query position
	 */
	public int getCurrQueryPos() {
				return currQueryPos;
	}

	/**
	 * get the full string of the assertions
	 * @return assertions that have to be met
	 */
	public String getFullAssertionString() {
		return connectQueryAssertion;
	}

	/**
	 * get the array of query arguments
	 * @return array of query args [x][y]; x=which query record, y=the argument
	 */
	public String[][] getQueryArgs() {
		return queryArgs;
	}

	/**
	 * get the arguments of the current assertion as a string
	 * @return the current query's arguments from index 4 on, each followed by '^'
	 */
	public String getCurrAssertionString() {
		String retVal="";
		// Starts at index 4 because indexes 2 and 3 hold the test and the joining operator; a row
		// with four or fewer entries yields "".
		for ( int i=4; i<queryArgs[currQueryPos].length; i++ )
		{
			retVal += queryArgs[currQueryPos][i] + "^";
		}
		return retVal;
	}


	/**
	 * called with the results string of a test assertion command
	 * @param currResult -- "true" or "false"
	 * @return true if the result satisfies the current assertion
	 */
	private boolean testCurrAssertion( String currResult ) {
		boolean retVal=false;
		// This local hides the field of the same name, so the field is never updated here.
		String currAssertionTest = queryArgs[currQueryPos][2];

		// Only the exact lower-case strings "true" and "false" can satisfy a row; any other
		// result, including "TRUE", counts as a failed assertion.
		if ( (currResult.equals("true")) && currAssertionTest.equalsIgnoreCase("EXISTS")) {
				retVal = true;
		} else if ( (currResult.equals("false")) && currAssertionTest.equalsIgnoreCase("NOT EXISTS")) {
				retVal = true;
		}
		return retVal;
	}







	/**
	 * called with the results string of a test assertion command
	 * @param currAssertStr -- "true" or "false"
	 * @return boolean if the assertion string is still validated
	 */
	public boolean assertionStillTrue( String currAssertStr ) {
		boolean currAssert=testCurrAssertion( currAssertStr );

		// The operator before this row is the one read on the previous call, so the rows must be
		// fed in order, one result per call.
		lastQVOper = nextQVOper;
		nextQVOper = queryArgs[currQueryPos][3];

		if ( !currAssert ) {
			// A failure ends the evaluation only when it is joined by "&&" on either side; a
			// failure inside an "||" chain leaves the state unchanged so the next alternative can
			// still succeed.
			if ( (nextQVOper.equals("&&")) || (lastQVOper.equals("&&"))  ) {
				bCurrentState=false;
				// Setting the position to qvSize, then adding one below, moves it past the last
				// row and marks the evaluation as finished.
				currQueryPos=qvSize;
			}
		} else {
			if ( currQueryPos == 1 ) {
				bCurrentState = true;
			}
			if ( nextQVOper.equals( "||")) {
				// Skips the remaining members of the "||" chain; the loop stops at the first row
				// whose operator is not "||", or at qvSize, so it never reads past the last row.
				while ( currQueryPos < qvSize ) {
					currQueryPos++;
					nextQVOper = queryArgs[currQueryPos][3];
					if ( !nextQVOper.equals("||")) break;
				}
				bCurrentState=true;
			} else if ( nextQVOper.equals( "&&")) {
				// An earlier failure is not rescued by this success unless it was part of an "||"
				// chain.
				if ( !bCurrentState && !lastQVOper.equals( "||") ) {
					currQueryPos = qvSize;
				} else {
					bCurrentState = true;
				}
			} else {
				bCurrentState=true;
			}
		}

		// Always advances, so after the final row getCurrQueryPos() is greater than or equal to
		// getAssertionCount().
		currQueryPos+=1;
		return bCurrentState;
	}




}
