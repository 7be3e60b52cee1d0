/*
 * Tests run the console's security-directory code against a security directory installed once in a
 * temporary folder. They check that the schema model lists account classes and class hierarchies,
 * and that a right added through the model's root context is stored and then lets a user pass
 * authorization. They also check that filter conversions keep their operators and wildcards. Tests
 * sign a user on before touching the directory, and the thread's security context is cleared after
 * each test so no identity carries into the next one.
 */
package com.syrerio.core.console.sec;

import static com.syrerio.core.security.SecurityDefinitions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.sec.model.FilterConversion;
import com.syrerio.core.console.sec.model.impl.TmdSchemaImpl;
import com.syrerio.core.directory.spi.DirAuthorizationException;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.SecurityDirFactory;
import com.syrerio.tmd.TmdNotAuthorizedException;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.server.Directory;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NoPermissionException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's security-directory screens over the security directory: the schema model they
 * build (TmdSchemaImpl, the default model) and changes made through its directory context, which the
 * authorization engine then applies.
 */
class SecurityDirectoryTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void define() throws Exception {
        // Admin gets every right under "/", while alice, through role dirReader, only gets read on
        // the directory resource; the rights test depends on alice lacking write here.
        install(dir, user("admin", "pw3", "administrators")
            + grant("administrators", "all", "filterTarget", "/", "read", "write", "create", "delete")
            + user("alice", "pw1", "dirReader") + grant("dirReader", "dir", "staticTarget", "system/services/directory", "read")
            + resource("system/services/directory", "DIRECTORY"));
    }

    @AfterEach
    void clear() {
        SecurityContextUtils.clearThread();
    }

    /**
     * Schema instances become their schema names and anything else its toString, in iteration
     * order, so results compare directly against List.of.
     */
    private static List names(Iterator i) {
        List l = new ArrayList();
        while (i.hasNext()) {
            Object o = i.next();
            l.add(o instanceof SchemaInstance ? ((SchemaInstance) o).getSchemaName().getName() : o.toString());
        }
        return l;
    }

    @Test
    void theSchemaModelOfTheScreensIsReadFromTheDirectory() throws Exception {
        login("admin", "pw3");
        TmdSchemaImpl schema = new TmdSchemaImpl();
        schema.init(null);

        // Names come back upper-cased, and the lookups below match regardless of case:
        // "KernelAccount" yields KERNELACCOUNT and "Person" is a "principal".
        assertEquals(List.of("DB2ACCOUNT", "KERNELACCOUNT", "NTACCOUNT", "UNIXACCOUNT", "WEBACCOUNT"), names(schema.getAllAccountObjClasses()));
        assertEquals(List.of("KERNELACCOUNT", "ACCOUNT", "IDENTITY", "MANAGEDELEMENT", "TOP"), schema.getClassHierarchy("KernelAccount"));
        assertTrue(schema.objClassIsA("Person", "principal"));
        assertFalse(schema.objClassIsA("ROLE", "PRINCIPAL"));
    }

    @Test
    void aRightGrantedThroughTheScreensDirectoryReachesTheEngine() throws Exception {
        ISecurityContext admin = login("admin", "pw3");
        // The root context is made once but used under alice and then admin, so each call is
        // checked against whoever is current at that moment.
        DirContext root = new TmdSchemaImpl().getRoot();

        login("alice", "pw1");
        // Before the grant alice holds only read, so both the engine check and her own attempt to
        // add write are refused; the refusal keeps TmdNotAuthorizedException as its root cause.
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.readWrite_AR));
        NoPermissionException refused = assertThrows(NoPermissionException.class, () ->
            root.modifyAttributes("root/roles/dirReader/dir/rights", DirContext.ADD_ATTRIBUTE, new BasicAttributes("right", "write")));
        assertTrue(refused.getRootCause() instanceof TmdNotAuthorizedException);

        SecurityContextUtils.setCurrentSecurityContext(admin);
        root.modifyAttributes("root/roles/dirReader/dir/rights", DirContext.ADD_ATTRIBUTE, new BasicAttributes("right", "write"));
        // Reading the security.dir file in the tmd folder directly, as administrator, confirms the
        // added value is stored there and not only visible through the console's context.
        Directory stored = new Directory(new File(new File(dir, "tmd"), "security.dir"), SecurityDirFactory.ADMINISTRATOR);
        assertTrue(stored.getAttributes(new NameImpl(""), new Hashtable(), new NameImpl("root/roles/dirReader/dir/rights")).get("right").contains("write"));

        login("alice", "pw1");
        // No assertion is needed: a refusal would throw and fail the test, so reaching the end
        // shows the engine now sees alice's write right.
        DirAuthorize.authorize(DirAuthorize.readWrite_AR);
    }

    @Test
    void aGreaterOrEqualConditionKeepsItsOperatorInTheScreensFilter() throws Exception {
        // a directory filter read into the filter editor's tree and written back as the editor's filter string
        assertEquals("(uid>=5)", FilterConversion.convert("PERSON", FilterConversion.convert(FilterConversion.generateFilter("(uid>=5)"))));
    }

    @Test
    void aRunnableFilterOfAClassAndsTheClassWithTheCondition() throws Exception {
        assertEquals("(&(objectClass=PERSON)(uid=5))", FilterConversion.generateRFC2254(FilterConversion.generateFilter("(uid=5)"), "PERSON"));
    }

    @Test
    void aStartsWithConditionOfTheEditorKeepsTheWildcardAtTheEnd() throws Exception {
        // startsWith places the wildcard after the value and endsWith places it before, so the two
        // conditions produce mirrored patterns.
        assertEquals("(cn=adm*)", FilterConversion.convert("PERSON", new FilterTree(new FilterLiteralOperand("cn", "startsWith", "adm"))));
        assertEquals("(cn=*adm)", FilterConversion.convert("PERSON", new FilterTree(new FilterLiteralOperand("cn", "endsWith", "adm"))));
    }
}
