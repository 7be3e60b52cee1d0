package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.filter.generate.FilterTreeGenerator;
import com.syrerio.core.console.filter.generate.IFilterToken;
import com.syrerio.core.console.filter.generate.InvalidSymbolException;
import com.syrerio.core.console.filter.generate.UnmatchedNestException;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.tmd.Cluster;
import com.syrerio.tmd.Condition;
import com.syrerio.tmd.Filter;

import java.util.ArrayList;

/**
 * Turns a Filter of clusters of conditions into tokens for the generic tree generator: conditions
 * in a cluster joined by AND, clusters joined by OR.
 */
public class TmdFilterTreeGenerator extends FilterTreeGenerator
{
    private static final String sClassRevision = "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/sec/model/TmdFilterTreeGenerator.java, mm_mac, tks_1.1.0 00/12/11 15:11:03 $";
    
    class TmdOperandToken implements IFilterToken
    {
        private FilterOperandNode node;
        
        public TmdOperandToken(Condition c)
        {
            // The condition is converted once here, so createOperandNode only returns the finished
            // node.
            node = FilterConversion.convert(c);
        }

        public int getTokenType()
        {
            return 1;
        }
        
        public FilterOperandNode getNode()
        {
            return node;
        }
    }
    
    class TmdAndToken implements IFilterToken
    {
        public int getTokenType()
        {
            return 2;
        }
    }
    
    class TmdOrToken implements IFilterToken
    {
        public int getTokenType()
        {
            return 3;
        }
    }
    
    public FilterTree generate(Filter filter) throws UnmatchedNestException, InvalidSymbolException
    {
        // A null filter gives an empty tree rather than an error.
        if(filter == null)
            return new FilterTree();
        
        return generate(generateExpressionList(filter));
    }
    
    //assuming this is a valid filter (no conditions on the root...) then there are only conditions at the second
    //layers (combined by ORs) and each second layer cluster is joined with nested ANDS...
    public ArrayList generateExpressionList(Filter filter) throws UnmatchedNestException, InvalidSymbolException
    {
        if(filter == null)
            return new ArrayList();
            
        ArrayList list = new ArrayList();
        Cluster[] clusters = filter.getClusterArray();
        if(clusters == null)
            return new ArrayList();
        
        for(int i = 0; i < clusters.length; i++)
        {
            Cluster cluster = clusters[i];
            Condition[] conditions = cluster.getConditions();
            
            //each condition in the cluster is joined by nested ANDs and thus must be placed in an AND grouped subList
            ArrayList subList = new ArrayList();
            for(int c = 0; c < conditions.length; c++)
            {
                TmdOperandToken token = new TmdOperandToken(conditions[c]);
                // AND goes only between conditions, so a cluster of three gives c1 AND c2 AND c3,
                // and an empty cluster adds no tokens.
                if(subList.size() > 0)
                    subList.add(new TmdAndToken());
                subList.add(token);
            }
            
            list.addAll(subList);           
            // OR goes only between clusters, never after the last one; two clusters give their
            // token lists with one OR between them.
            if(i+1 < clusters.length)
                list.add(new TmdOrToken());
        }
        
        return list;
    }
    
    //override to return the node already converted by the operand token
    protected FilterOperandNode createOperandNode(IFilterToken token)
    {
        // Only operand tokens reach this method, and all of them come from generateExpressionList
        // as TmdOperandToken.
        return ((TmdOperandToken)token).getNode();
    }
}
