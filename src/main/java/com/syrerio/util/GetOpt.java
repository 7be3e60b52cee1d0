package com.syrerio.util;

/**
 * Command line option parser in the manner of POSIX getopt(3).
 * <p>
 * The option string lists the option characters; a character followed by ':' takes an
 * argument, given either in the same word ("-ifoo") or as the next word ("-i foo").
 * Options may be grouped ("-kv"). Parsing stops at the first word that is not an
 * option, or after "--". Long options ("-name", "--name", "--name=value") are matched by
 * name or by an unambiguous prefix of it.
 * <p>
 * getopt() returns the option character, '?' for an unknown option, ':' for an option
 * whose argument is missing, and -1 when there are no more options; optIndexGet() is then
 * the index of the first operand.
 */
public class GetOpt {

    /** When true, errors are also reported on System.err. */
    public boolean optErr = true;

    private String[] args;
    private String optString;
    private LongOpt[] longOpts;

    /**
     * optIndex is the word being parsed; charIndex is the position inside it, 0 meaning the next
     * word has not been examined yet.
     */
    private int optIndex = 0;
    private int charIndex = 0;
    private String optArg = null;

    public GetOpt(String[] args, String optString) {
        this(args, optString, null);
    }

    public GetOpt(String[] args, String optString, LongOpt[] longOpts) {
        this.args = (args == null) ? new String[0] : args;
        this.optString = (optString == null) ? "" : optString;
        this.longOpts = longOpts;
    }

    /**
     * @return the argument of the option last returned by getopt(), or null
     */
    public String optArgGet() {
        return optArg;
    }

    /**
     * @return the index in args of the next word to be parsed
     */
    public int optIndexGet() {
        return optIndex;
    }

    /**
     * @return the next option character, '?' or ':' on an error, -1 after the last option
     */
    public int getopt() {
        optArg = null;
        if (charIndex == 0) {
            if (optIndex >= args.length)
                return -1;
            String arg = args[optIndex];
            if (arg.equals("--")) {
                optIndex++;
                return -1;
            }
            // A lone "-" or any word without a leading dash is an operand; it ends parsing and is
            // not consumed.
            if (!arg.startsWith("-") || arg.length() == 1)
                return -1;
            // With long options every dashed word is tried as a long name first, so "-v" is the
            // long option "verbose" if that is the only name starting with "v", not the short
            // option.
            if (longOpts != null) {
                boolean dashes = arg.startsWith("--");
                String name = arg.substring(dashes ? 2 : 1);
                int eq = name.indexOf('=');
                String value = null;
                if (eq >= 0) {
                    value = name.substring(eq + 1);
                    name = name.substring(0, eq);
                }
                LongOpt lo = findLong(name);
                if (lo != null)
                    return longOption(lo, arg, value);
                // A single-dash word without '=' that matches no long name falls through to the
                // grouped short options.
                if (dashes || eq >= 0)
                    return error('?', "unrecognized option " + arg, true);
            }
            charIndex = 1;
        }

        String arg = args[optIndex];
        char c = arg.charAt(charIndex++);
        // ':' marks arguments in optString, so it is never accepted as an option character.
        int pos = (c == ':') ? -1 : optString.indexOf(c);
        if (pos < 0)
            return error('?', "illegal option -- " + c, true);

        // The argument is the rest of the word ("-ifoo") or the whole next word, even if that word
        // starts with a dash.
        if (pos + 1 < optString.length() && optString.charAt(pos + 1) == ':') {
            if (charIndex < arg.length()) {
                optArg = arg.substring(charIndex);
            }
            else if (optIndex + 1 < args.length) {
                optIndex++;
                optArg = args[optIndex];
            }
            else {
                return error(':', "option requires an argument -- " + c, true);
            }
            // The argument used up the word (and the next one when separate), so parsing resumes
            // at a fresh word.
            nextWord();
        }
        else if (charIndex >= arg.length()) {
            nextWord();
        }
        return c;
    }

    /**
     * The word is consumed first so that optIndex already points at a separate argument word.
     */
    private int longOption(LongOpt lo, String arg, String value) {
        nextWord();
        if (lo.hasArg == LongOpt.NO_ARGUMENT) {
            if (value != null)
                return error('?', "option doesn't allow an argument " + arg, false);
        }
        else if (value != null) {
            optArg = value;
        }
        else if (lo.hasArg == LongOpt.REQUIRED_ARGUMENT) {
            if (optIndex >= args.length)
                return error(':', "option requires an argument " + arg, false);
            // An optional argument is only taken from "name=value"; only a required one takes the
            // next word.
            optArg = args[optIndex++];
        }
        return lo.val;
    }

    // an exact name wins; otherwise a prefix that fits exactly one long option
    private LongOpt findLong(String name) {
        if (name.length() == 0)
            return null;
        LongOpt found = null;
        for (int i = 0; i < longOpts.length; i++) {
            if (longOpts[i].name.equals(name))
                return longOpts[i];
            if (longOpts[i].name.startsWith(name)) {
                // A second prefix match makes the name ambiguous, and it is then treated as
                // unknown.
                if (found != null)
                    return null;
                found = longOpts[i];
            }
        }
        return found;
    }

    // an error ends the current word, so optIndexGet()-1 is the word that holds the bad option
    private int error(char code, String text, boolean endWord) {
        if (endWord)
            nextWord();
        if (optErr)
            System.err.println(text);
        return code;
    }

    private void nextWord() {
        optIndex++;
        charIndex = 0;
    }
}
