package com.syrerio.core.console.smartset;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.smartset.model.MetaDataAdapter;
import com.syrerio.core.ds.dcm.IDCMService;
import com.syrerio.core.smartSets.IQueryInfo;
import com.syrerio.core.smartSets.ITCSServer;
import com.syrerio.das.javax.simpleDataSource;

import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A command bundle for the tests, added to a running ORB: it reaches DCMService and tcs as the
 * console's screens do (their SecurityUtilInternal log in as the MAC principal and ask the access
 * manager) and prints what the services answer; a failure prints its class and message.
 */
public class ConsoleServicesBundle implements ICliBundle
{
    /**
     * One command's work on the DCM service, the smart set service and the command's arguments;
     * whatever it throws is printed by call, not passed on.
     */
    interface Call
    {
        Object run(IDCMService dcm, ITCSServer tcs, String[] a) throws Throwable;
    }

    /**
     * Returns 0 after printing the result, or 2 after printing the failure's simple class name and
     * message. A null result prints as "null". Only a failure of the writer itself leaves this
     * method as an exception.
     */
    private static int call(Writer out, String[] a, Call call) throws Exception
    {
        try {
            // The DCM service comes from the dcm package's SecurityUtilInternal and the smart set
            // service from this package's. Both are looked up inside the try, so a failed lookup
            // is also printed and returns 2.
            Object r = call.run(com.syrerio.core.console.dcm.SecurityUtilInternal.getIDCMService(),
                                SecurityUtilInternal.getSmartSetService(), a);
            out.write(String.valueOf(r) + "\n");
            return 0;
        } catch (Throwable t) {
            out.write(t.getClass().getSimpleName() + ": " + t.getMessage() + "\n");
            return 2;
        }
    }

    /** dsinsert NAME DATABASE [HOST PORT] */
    public int dsinsert(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            // A service that creates anything but a simpleDataSource fails here with
            // ClassCastException, which is printed.
            simpleDataSource ds = (simpleDataSource) dcm.createSimpleDataSource();
            ds.setDatabaseName(args[1]);
            ds.setDescription(args[0] + " database");
            // HOST and PORT are set only together; a HOST given without a PORT is ignored. A PORT
            // that is not a number prints NumberFormatException.
            if (args.length > 3) {
                ds.setNameServerHost(args[2]);
                ds.setNameServerPort(Integer.parseInt(args[3]));
            }
            dcm.insertDataSource(args[0], ds);
            // The TreeMap prints the data sources sorted by name, so the output is the same on
            // every run.
            return new TreeMap(dcm.listDataSource());
        });
    }

    /** dstest NAME */
    public int dstest(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            dcm.testDataSource(args[0]);
            return "connected to " + ((simpleDataSource) dcm.getDataSource(args[0])).getURL();
        });
    }

    /** dsdelete NAME */
    public int dsdelete(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            dcm.deleteDataSource(args[0]);
            return new TreeMap(dcm.listDataSource());
        });
    }

    /** provider NAME: the providers, and the clauses of NAME as the console describes them */
    public int provider(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            IMetaPropertySetDescriptor clauses = MetaDataAdapter.createFromClause(tcs.listProviderDetails(args[0]));
            StringBuffer sb = new StringBuffer(tcs.listProviders().toString());
            for (int i = 0; i < clauses.getDescriptorCount(); i++)
                sb.append(' ').append(clauses.getDescriptor(i).getName()).append(':')
                  .append(clauses.getDescriptor(i).getValueClass().getSimpleName());
            return sb;
        });
    }

    /** create LOCATION PROVIDER COLUMN,COLUMN NAME OP VALUE ...: the smart set named by its clauses */
    public int create(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            // Everything after the third argument is a clause; with exactly three arguments the
            // list is empty.
            Vector clauses = new Vector(Arrays.asList(args).subList(3, args.length));
            // The set's name is derived from its clauses, and the columns are the third argument
            // split on commas, e.g. "a,b" gives [a, b].
            return tcs.createSmartset(com.syrerio.core.smartSets.ProviderClause.toName(clauses), args[1], clauses,
                                      new Vector(Arrays.asList(args[2].split(","))), 0, location(args[0]));
        });
    }

    /** subset LOCATION BASE NAME OP VALUE ... */
    public int subset(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            Vector clauses = new Vector(Arrays.asList(args).subList(2, args.length));
            // The subset is named BASE + "_AND_" + the clauses' name, e.g. base "all" gives
            // "all_AND_" followed by that name.
            return tcs.createSmartSubSet(args[1] + "_AND_" + com.syrerio.core.smartSets.ProviderClause.toName(clauses),
                                         args[1], clauses, location(args[0]));
        });
    }

    /** sets PROVIDER LOCATION: name, columns and query of each smart set */
    public int sets(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            StringBuffer sb = new StringBuffer();
            Vector sets = tcs.listSmartsets(args[0], false, location(args[1]));
            for (int i = 0; i < sets.size(); i++) {
                IQueryInfo q = (IQueryInfo) sets.elementAt(i);
                sb.append(q.getSmartsetName()).append(' ').append(q.getColumns()).append(' ').append(q.getQueryString()).append('\n');
            }
            // trim drops the last newline; with no smart sets the output is an empty line.
            return sb.toString().trim();
        });
    }

    /** members NAME LOCATION START COUNT: the count, then the members */
    public int members(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> {
            StringBuffer sb = new StringBuffer(String.valueOf(tcs.countMembers(args[0], location(args[1]))));
            Object[] members = tcs.listMembers(args[0], Integer.parseInt(args[2]), Integer.parseInt(args[3]), false,
                                               location(args[1]));
            // A null members array prints only the count. Each member must be an Object[] and is
            // printed as a list.
            for (int i = 0; members != null && i < members.length; i++)
                sb.append(' ').append(Arrays.asList((Object[]) members[i]));
            return sb;
        });
    }

    /** delete NAME LOCATION */
    public int delete(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        return call(out, a, (dcm, tcs, args) -> tcs.deleteSmartset(args[0], location(args[1])));
    }

    /** "-" is the default location */
    private static String location(String arg)
    {
        // Any argument other than "-" is passed on unchanged.
        return arg.equals("-") ? null : arg;
    }
}
