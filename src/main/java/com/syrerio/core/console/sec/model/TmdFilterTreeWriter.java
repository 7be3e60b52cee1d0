/*
 * Turns a FilterTree into a TMD Filter whose Clusters are OR'ed groups of Conditions. write resets
 * the per-call state and hands the tree to the inherited FilterTreeWriter.write with a
 * TmdFilterWritable. Those callbacks collect literal expressions into currentConditions and move
 * each finished group into clusters at every OR. After the walk the last group is flushed, the
 * error flag is checked, and each group becomes one Cluster of the returned Filter. The callbacks
 * share the writer's fields, so one instance must not run two write calls at once.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeWriter;
import com.syrerio.core.console.filter.model.IFilterWritable;
import com.syrerio.tmd.Cluster;
import com.syrerio.tmd.Condition;
import com.syrerio.tmd.Filter;

import java.util.ArrayList;

/**
 * Converts a filter tree into a TMD Filter in disjunctive form: each OR starts a new Cluster, and
 * literal expressions between ORs become that cluster's Conditions. Nesting, NOT and
 * property-to-property expressions set the error flag, and write then rejects the tree.
 */
public class TmdFilterTreeWriter extends FilterTreeWriter {
    private static final String sClassRevision = "$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/sec/model/TmdFilterTreeWriter.java, mm_mac, tks_1.1.0 00/12/11 15:11:15 $";
    
    private boolean error = false;
    /**
     * One ArrayList of Condition per finished OR group, in the order the groups were closed.
     */
    private ArrayList clusters;
    /**
     * The group being collected; null until the first literal at the start or after an OR.
     */
    private ArrayList currentConditions;
    
    class TmdFilterWritable implements IFilterWritable {
      public void writeAndOperator() {};
      public void writeLiteralExpression(String leftPropertyName, String op, Object rightLiteral) {
        int opIndex = TmdPropertyDescriptor.getRelOp(op);
        Condition cond = new Condition(leftPropertyName, opIndex, rightLiteral);
        if (currentConditions == null) {
          currentConditions = new ArrayList();  
        }
        currentConditions.add(cond);
      }      
      public void writeNestOperator() { error = true; }
      public void writeNotOperator() { error = true; }
      public void writeOrOperator() {
        flushConditions();
      }
      public void writePropertyExpression(String leftPropertyName, String op, String rightPropertyName) { error = true;}
      public void writeUnnestOperator() { error = true; }
    };
    
    protected void dumpCondition(Condition cond) {
      System.out.println(cond.getAttribute() + " " + 
          TmdPropertyDescriptor.OP_NAMES[cond.getRelOp()] + " " +
          cond.getValue());
    }
    
    /**
     * A null group means nothing was collected since the last flush, so a leading, trailing or
     * doubled OR adds no empty Cluster.
     */
    protected void flushConditions() {
      if (currentConditions == null) return;
      clusters.add(currentConditions);
      currentConditions = null;
    }
    
    public Filter write(String targetObjClassName, FilterTree filterTree) {
      clusters = new ArrayList();
      currentConditions = null;
      error = false;
      
      write(filterTree, new TmdFilterWritable());
      // Needed because the last group is never followed by an OR: for a = 1 AND b = 2 OR c = 3,
      // this adds [c = 3] after [a = 1, b = 2] went in at the OR.
      flushConditions();
      if (error) {
        throw new IllegalArgumentException("Filter tree contains NOT, nesting or property-to-property expressions, which cannot be converted");
      }
      
      Filter filter = new Filter(targetObjClassName);
      Cluster[] clusterAr = new Cluster[clusters.size()];
      for(int ic = 0; ic < clusters.size(); ic++) {
        ArrayList conditionList = (ArrayList)clusters.get(ic);
        Condition[] conditions = new Condition[conditionList.size()];
        conditions = (Condition[])conditionList.toArray(conditions);
        clusterAr[ic] = new Cluster(conditions);
      }
      filter.addCluster(clusterAr);
      return filter;
    }
}
