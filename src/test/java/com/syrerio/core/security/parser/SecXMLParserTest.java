package com.syrerio.core.security.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/** Parses security definitions the way the install of a component's security XML does. */
class SecXMLParserTest
{
    /**
     * The root element opens here; doc closes it after the body.
     */
    private static final String HEAD = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE securityDefs PUBLIC \"-//TIVOLI/DTD TMF securityDefs 1.0//EN\" \"securityDefs.1.0.dtd\">\n"
        + "<securityDefs>\n";

    private static InputSource doc(String body)
    {
        return new InputSource(new StringReader(HEAD + body + "</securityDefs>\n"));
    }

    @BeforeEach
    void clear()
    {
        // Parse results live in static fields, so each test starts from cleared method and right
        // definitions.
        MBADefs.clear();
        RightDefs.newRightDefs_ = null;
    }

    @Test
    void methodNeedsAndRightsAreRead() throws Exception
    {
        // The needs expressions are written as XML, so "&amp;" arrives as "&".
        SecXMLParser.parse(doc("<rightDef name=\"read\" desc=\"read access\"/>\n"
            + "<javaClass fqc=\"com.example.Account\" resTypeName=\"Account\">\n"
            + "  <method name=\"balance\" signature=\"()I\" needs=\"read\"/>\n"
            + "  <method name=\"transfer\" signature=\"(I)V\" needs=\"read &amp; (write | admin)\"/>\n"
            + "</javaClass>\n"));

        assertNotNull(RightDefs.newRightDefs_.get("read"));
        HashMap needs = ((MBADef) MBADefs.newMBADefs_.get("com.example.Account")).getNewNeeds();
        // Needs are keyed by method name followed by signature: "balance" with "()I" gives
        // "balance()I".
        assertEquals("read", needs.get("balance()I"));
        assertEquals("read & (write | admin)", needs.get("transfer(I)V"));
    }

    @Test
    void roleAttributeAfterACapabilityBelongsToTheRole() throws Exception
    {
        // The resAttribute comes after the capability but is still inside role, so it belongs to
        // the role.
        SecXMLParser.parse(doc("<role pathName=\"roles/auditors\"><capability name=\"read\"/>\n"
            + "  <resAttribute name=\"staticMember\">users/ann</resAttribute>\n</role>\n"));

        HashMap attrs = ((Resource) Resources.newResources_.get("roles/auditors")).getNewAttrs();
        assertNotNull(attrs);
        assertEquals("users/ann", ((ResAttribute) attrs.get("staticMember")).getOneValue());
    }

    @Test
    void malformedNeedsExpressionFailsTheParse()
    {
        assertThrows(ParsingFailedException.class, () -> SecXMLParser.parse(
            doc("<javaClass fqc=\"com.example.Bad\"><method name=\"m\" needs=\"read &amp;\"/></javaClass>\n")));
        // A failed parse leaves no entry for the class. The map may not exist at all.
        assertTrue(MBADefs.newMBADefs_ == null || MBADefs.newMBADefs_.get("com.example.Bad") == null);
    }

    @Test
    void documentBreakingTheDtdIsRejected()
    {
        assertThrows(ParsingFailedException.class, () -> SecXMLParser.parse(
            doc("<rightDef name=\"read\"><unknownTag/></rightDef>\n")));
    }

    /** SecXMLParser FILE: a file named on the command line, its DTD named by its system id alone */
    @Test
    void fileIsParsedByItsNameAndMissingRequiredAttributesAreReported(@TempDir Path dir) throws Exception
    {
        // A SYSTEM identifier only, with no public id.
        String defs = "<?xml version=\"1.0\"?>\n<!DOCTYPE securityDefs SYSTEM \"securityDefs.1.0.dtd\">\n<securityDefs>\n"
            + "<attributeDef name=\"color\" type=\"singleValued\" syntax=\"Cis\"/>\n"
            + "<resourceTypeDef name=\"Account\" category=\"structural\"><attribute name=\"color\" category=\"optional\"/></resourceTypeDef>\n"
            + "</securityDefs>\n";
        Path good = dir.resolve("good.xml");
        Files.write(good, defs.getBytes("UTF-8"));
        SecXMLParser.parse(good.toString());
        assertNotNull(ResourceTypeDefs.newResTypeDefs_.get("Account"));

        Path bad = dir.resolve("bad.xml");
        // Dropping category leaves the attribute element without a required attribute.
        Files.write(bad, defs.replace(" category=\"optional\"", "").getBytes("UTF-8"));
        assertThrows(ParsingFailedException.class, () -> SecXMLParser.parse(bad.toString()));
    }
}
