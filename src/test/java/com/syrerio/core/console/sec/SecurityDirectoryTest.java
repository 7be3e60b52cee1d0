package com.syrerio.core.console.sec;

import static com.syrerio.core.security.SecurityDefinitions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.sec.model.impl.TmdSchemaImpl;
import com.syrerio.core.directory.spi.DirAuthorizationException;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.SecurityDirFactory;
import com.syrerio.tmd.TmdNotAuthorizedException;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasRight;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SyntaxDefinition;
import com.syrerio.tmd.server.Directory;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NoPermissionException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's security-directory screens over the security directory: the schema model they
 * build (TmdSchemaImpl, the default model), changes made through its directory context, which the
 * authorization engine then applies, and the search of a principal's accounts.
 */
class SecurityDirectoryTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void define() throws Exception {
        install(dir, user("admin", "pw3", "administrators")
            + grant("administrators", "all", "filterTarget", "/", "read", "write", "create", "delete")
            + user("alice", "pw1", "dirReader") + grant("dirReader", "dir", "staticTarget", "system/services/directory", "read")
            + resource("system/services/directory", "DIRECTORY"));
    }

    @AfterEach
    void clear() {
        SecurityContextUtils.clearThread();
    }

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

        assertEquals(List.of("DB2ACCOUNT", "KERNELACCOUNT", "NTACCOUNT", "UNIXACCOUNT", "WEBACCOUNT"), names(schema.getAllAccountObjClasses()));
        assertEquals(List.of("KERNELACCOUNT", "ACCOUNT", "IDENTITY", "MANAGEDELEMENT", "TOP"), schema.getClassHierarchy("KernelAccount"));
        assertTrue(schema.objClassIsA("Person", "principal"));
        assertFalse(schema.objClassIsA("ROLE", "PRINCIPAL"));

        // a class's effective rights are its parents' and its own, named as access conditions hold them
        ObjClass logData = schema.getObjClassDef("LOGDATA");
        assertEquals(List.of("logRead", "logConfigure", "logDelete", "logAudit"), names(logData.getRightDefinitions()));
        List effective = names(logData.getEffectiveRightDefinitions());
        assertTrue(effective.containsAll(List.of("create", "delete", "read", "write", "execute", "logRead")), effective.toString());
        ObjClassHasRight read = (ObjClassHasRight) schema.getObjClassDef("ROLE").getEffectiveRightDefinitions().next();
        assertEquals("read", schema.getTmdRightDef(read.getToInstance()).getSchemaName().getName());

        assertEquals("crypt", schema.getAttributeDef("password").getSyntax());
        assertEquals(SyntaxDefinition.Type.VARCHAR, schema.getSyntaxDef("crypt").getSqlType());
        assertTrue(schema.getAttributeDef("staticMember").isMultivalued());
        assertFalse(schema.getAttributeDef("cn").isMultivalued());
    }

    @Test
    void aRightGrantedThroughTheScreensDirectoryReachesTheEngine() throws Exception {
        ISecurityContext admin = login("admin", "pw3");
        DirContext root = new TmdSchemaImpl().getRoot();

        login("alice", "pw1");
        assertThrows(DirAuthorizationException.class, () -> DirAuthorize.authorize(DirAuthorize.readWrite_AR));
        NoPermissionException refused = assertThrows(NoPermissionException.class, () ->
            root.modifyAttributes("root/roles/dirReader/dir/rights", DirContext.ADD_ATTRIBUTE, new BasicAttributes("right", "write")));
        assertTrue(refused.getRootCause() instanceof TmdNotAuthorizedException);

        SecurityContextUtils.setCurrentSecurityContext(admin);
        root.modifyAttributes("root/roles/dirReader/dir/rights", DirContext.ADD_ATTRIBUTE, new BasicAttributes("right", "write"));
        Directory stored = new Directory(new File(new File(dir, "tmd"), "security.dir"), SecurityDirFactory.ADMINISTRATOR);
        assertTrue(stored.getAttributes(new NameImpl(""), new Hashtable(), new NameImpl("root/roles/dirReader/dir/rights")).get("right").contains("write"));

        login("alice", "pw1");
        DirAuthorize.authorize(DirAuthorize.readWrite_AR);
    }

    @Test
    void thePrincipalScreenFindsTheAccountsOfAPrincipalByItsDirectoryId() throws Exception {
        login("admin", "pw3");
        DirContext root = new TmdSchemaImpl().getRoot();
        Object doid = root.getAttributes("root/users/alice", new String[] { "DOID" }).get("DOID").get();
        SearchControls subtree = new SearchControls();
        subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
        NamingEnumeration found = root.search("root", "(principal=" + doid + ")", subtree);
        assertEquals("root/accounts/alice", ((SearchResult) found.next()).getName());
        assertFalse(found.hasMore());
    }
}
