/*
 * Base for the nodes of a boolean rule tree. Each node looks up its operation by name in a static
 * table at construction and fails for unknown names. Metric names map to retrievers that read a
 * value, as a string, from the connection info or the job. Subclasses pass either a measured value
 * or their children's results to the operation. Both tables are static, shared by all nodes and
 * filled once when the class loads.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;

public abstract class JobSchedulingProfileElement implements ProfileElementEvaluationInterface {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;

	//Supported metrics
	public static final String CONNECTION_TYPE = "connectionType" ;
	public static final String JOB_TYPE = "jobType" ;
	public static final String JOB_PRIORITY = "jobPriority" ;
	public static final String BANDWIDTH_IN_BITS_PER_SECOND = "bandwidth_inBitsPerSecond" ;
	public static final String ROUGH_BANDWIDTH_METRIC_IN_MILLISECONDS = "roughBandwidthMetric_inMilliSeconds" ;

	//Supported operations
	public static final String EQUALS = "EQUALS" ;
	public static final String NOT_EQUALS = "NOT_EQUALS" ;
	public static final String GREATER_THAN = "GREATER_THAN" ;
	public static final String LESS_THAN = "LESS_THAN" ;
	public static final String GREATER_THAN_OR_EQUAL_TO = "GREATER_THAN_OR_EQUAL_TO" ;
	public static final String LESS_THAN_OR_EQUAL_TO = "LESS_THAN_OR_EQUAL_TO" ;
	public static final String AND = "AND" ;
	public static final String OR = "OR" ;
	public static final String EXOR = "EXOR" ;
	
	/**
	 * Keys are exact, case-sensitive strings. "EQUALS" resolves, while "equals" makes the
	 * constructor throw.
	 */
	protected static HashMap supportedOperations = new HashMap();
	static {
		supportedOperations.put(EQUALS, new EqualsOperation()) ;
		supportedOperations.put(NOT_EQUALS, new NotEqualsOperation()) ;
		supportedOperations.put(GREATER_THAN, new GreaterThanOperation()) ;
		supportedOperations.put(LESS_THAN, new LessThanOperation()) ;
		supportedOperations.put(GREATER_THAN_OR_EQUAL_TO, new GreaterThanOrEqualToOperation()) ;
		supportedOperations.put(LESS_THAN_OR_EQUAL_TO, new LessThanOrEqualToOperation()) ;	
		supportedOperations.put(AND, new AndOperation()) ;
		supportedOperations.put(OR, new OrOperation()) ;
		supportedOperations.put(EXOR, new ExclusiveOrOperation()) ;		
	}	

	/**
	 * Keyed by the metric constants above. A metric name is not checked until evaluation.
	 */
	protected static HashMap measuredMetricRetrievers ;
	static {
		measuredMetricRetrievers = new HashMap() ;
		measuredMetricRetrievers.put(CONNECTION_TYPE, new ConnectionTypeMeasuredMetricRetriever()) ;
		measuredMetricRetrievers.put(JOB_TYPE, new JobTypeMeasuredMetricRetriever()) ;
		measuredMetricRetrievers.put(JOB_PRIORITY, new JobPriorityMeasuredMetricRetriever()) ;
		measuredMetricRetrievers.put(BANDWIDTH_IN_BITS_PER_SECOND, new BandwidthMeasuredMetricRetriever()) ;	
		measuredMetricRetrievers.put(ROUGH_BANDWIDTH_METRIC_IN_MILLISECONDS, new RoughBandwidthMetricMeasuredMetricRetriever()) ;	
	}
	
	
	private BooleanOperation booleanOperation = null ;

	/**
	 * Keeps subclasses from skipping operation validation.
	 */
	private JobSchedulingProfileElement() {} ;
	
	public JobSchedulingProfileElement(String operation) throws DeviceManagementException  {
		DMRASTraceLogger.entry(this,"ctor",0,"ENTRY - operation = "+operation) ;
		// Every element with the same operation name shares one operation instance from the table.
		booleanOperation = (BooleanOperation)supportedOperations.get(operation) ;
		if (booleanOperation == null) {
			throw new DeviceManagementException("Unsupported Operation "+operation) ;
		}
		DMRASTraceLogger.exit(this,"ctor",0) ;
	}
	
	public BooleanOperation getBooleanOperation() {
		return booleanOperation ;
	}
	
	/**
	 * An unknown metric yields a null retriever, so the call below throws NullPointerException.
	 */
	protected String getMeasuredValue(String metric, DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
		DMRASTraceLogger.entry(this,"getMeasuredValue",0) ;	
 		MeasuredMetricRetriever measuredMetricRetriever = 
			(MeasuredMetricRetriever) JobSchedulingProfileElement.
				measuredMetricRetrievers.
					get(metric) ;
		String returnValue = measuredMetricRetriever.getMeasuredMetric(deviceConnectionInfo, deviceJob) ;
		DMRASTraceLogger.exit(this,"getMeasuredValue",0,
		"EXIT - measureedMetric = "+returnValue) ;
		return returnValue ;	 	 	
	}

}
