/*
 * Holds a fixed, in-memory catalog of the conversion functions offered by the formula editor,
 * built once in the static initializer and read afterwards through the static getters. Three
 * collections work together: categories gives the display order of category names, catLookup maps
 * each category name to the function names it shows, and data maps each function name to its
 * insert template, signature and HTML help. A caller such as the conversion panel lists the
 * categories, asks getFunctionNames(category) for the names to show, then uses a chosen name as
 * the key into data. Every name listed under a category has an entry in data, so that lookup
 * succeeds for each of them.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnConversionData {
  /**
   * Category labels serve both as keys into catLookup and as the items shown in a category combo,
   * so changing a label's text changes both at once.
   */
  public static String ALL_CATEGORIES = "--All--";
  public static String COLUMN_CATEGORY = "Columns";
  public static String DATES_CATEGORY = "Dates";
  public static String NUMBERS_CATEGORY = "Numbers";
  public static String CONDITIONAL_CATEGORY = "Conditional";
  public static String STRINGS_CATEGORY = "Strings";
  public static String STOREDPROC_CATEGORY = "Stored Procs";
  public static String ENVIR_CATEGORY = "Environment";
  public static String TOKENS_CATEGORY = "Tokens";
  // function name -> { text to insert, signature, HTML description }
  static LinkedHashMap data = new LinkedHashMap();
  /**
   * Category name to array of function names; the arrays are handed out as they are by
   * getFunctionNames(String).
   */
  static LinkedHashMap catLookup = new LinkedHashMap();
  /**
   * Category names in the order they were added, which is the order a combo filled from
   * getFunctionCategories shows them.
   */
  static ArrayList categories = new ArrayList();

  static {
    // ALL_CATEGORIES goes first so index 0, which the panel selects after filling its combo, lists
    // every function.
    categories.add(ALL_CATEGORIES);
    categories.add(COLUMN_CATEGORY);
    categories.add(DATES_CATEGORY);
    categories.add(NUMBERS_CATEGORY);
    categories.add(CONDITIONAL_CATEGORY);
    categories.add(STRINGS_CATEGORY);
    categories.add(STOREDPROC_CATEGORY);
    categories.add(ENVIR_CATEGORY);
    categories.add(TOKENS_CATEGORY);

    // The all-categories entry repeats all 28 keys of data in the same alphabetical order; EVAL
    // and RANGE appear only here, so no narrower category lists them. A function added to data
    // shows up in a category only if its name is also added to the matching arrays here.
    catLookup.put(ALL_CATEGORIES, new String[] { "CASE", "COLSTAT", "COLTEST", "COMPUTE", 
            "DATE", "DATEDIFF", "DATENOW", "EVAL", "GETENV", "GETVAL", "HASH", "IF", "NUMBIN", 
            "NUMSTR", "RANGE", "STRCAT", "STRCMP", "STREQ", "STREXT", "STRFIND", "STRLEN", 
            "STRNCAT", "STRNCMP", "STRNUM", "STRSUB", "STRUP", "TOKEN", "VALONEOF" });
    catLookup.put(COLUMN_CATEGORY, new String[] { "COLSTAT", "COLTEST", "HASH", "VALONEOF" });
    catLookup.put(DATES_CATEGORY, new String[] { "DATE", "DATEDIFF", "DATENOW" });
    catLookup.put(NUMBERS_CATEGORY, new String[] { "COMPUTE" });
    catLookup.put(CONDITIONAL_CATEGORY, new String[] { "IF" });
    // Kept in display order, which is not strictly alphabetical: STREXT comes before STREQ here,
    // unlike in data.
    catLookup.put(STRINGS_CATEGORY, new String[] { "NUMBIN", "NUMSTR", "STRCAT", "STRCMP", 
            "STREXT", "STREQ", "STRFIND", "STRLEN", "STRNCAT", "STRNCMP", "STRNUM", "STRSUB", 
            "STRUP" });
    catLookup.put(STOREDPROC_CATEGORY, new String[] { "GETVAL" });
    catLookup.put(ENVIR_CATEGORY, new String[] { "GETENV" });
    catLookup.put(TOKENS_CATEGORY, new String[] { "TOKEN" });

    // In each entry the first string is inserted at the caret unchanged, with comma-separated
    // blanks marking argument slots, e.g. @CASE( , , ) has three; the second and third are handed
    // to the hint panel as signature and description, which is why the description may hold HTML
    // such as <br> and <pre>.
    data.put("CASE", new String[] { "@CASE( , , )", 
            "@CASE(value, test-val, test-result, [test-val2, test-result2, ...], [default-result])", 
            "Use @CASE to select a value depending on a series of value tests. For example, <br><pre>@CASE(PRODUCT_CODE, \"CAR\", \"a car\", \"TRUCK\", \"a truck\")</pre>" });

    data.put("COLSTAT", new String[] { 
            "@COLSTAT()", 
            "@COLSTAT(constant)", 
            "Use @COLSTAT to return a value indicating that a field is MISSING, NULL, or INVALID. For example, <br><pre>DATE1=@COLSTAT(MISSING)</pre>" });

    data.put("COLTEST", new String[] { 
            "@COLTEST()", 
            "@COLTEST(source, constant, [contant, ...])", 
            "Use @COLTEST tp perform conditional calculations based on the following column conditions: PRESENT, NULL, MISSING, or INVALID. For example, <br><pre>@COLTEST(BASE_SALARY, PRESENT)</pre>" });

    data.put("COMPUTE", new String[] { 
            "@COMPUTE()", 
            "@COMPUTE(expression)", 
            "Use @COMPUTE to return the result of an arithmetic expression. You may use the following in your expressions.<br> - Operators: + - * /<br> - Comparison: &gt; &lt; = &gt;= &lt;= &lt;&gt;<br> - parenthesis for grouping<br> - Conjunction operators: AND, OR<br>For example, <br><pre>@COMPUTE((COL1 + COL2)/5)</pre>" });

    data.put("DATE", new String[] { 
            "@DATE( , , )", 
            "@DATE(ouput-format, input-descriptor, src-col)", 
            "Use @DATE to return dates formatted in a number of ways. See the user-manual for a full discussion of format descriptors. For example, <br><pre>@DATE(\"YYYY-MM-DD:HH:MI:SS\", \"YYYYMMDDHHMISS\", NUMERIC_DATE)</pre>" });

    data.put("DATEDIFF", new String[] { 
            "@DATEDIFF( , , )", 
            "@DATEDIFF(type, date1, date2)", 
            "Use @DATEDIFF to calculate the difference between dates based on the type argument, whch can be \"DD\"(days) or \"SS\"(seconds). For example, <br><pre>@DATEDIFF(\"DD\", \"2000-01-01\", @DATENOW())</pre>" });

    data.put("DATENOW", new String[] { 
            "@DATENOW()", 
            "@DATENOW()", 
            "Use @DATENOW to return the current date in the form YYY-MM-DD HH:MI:SS. For example, <br><pre>@DATENOW()</pre>" });

    data.put("EVAL", new String[] { 
            "@EVAL( , , )", 
            "@EVAL(condition, result, [condition2, result2, ...], [default])", 
            "Use @EVAL to select a value based on a series of independent tests. For example, <br><pre>@EVAL(AMOUNT>10000, \"high amount\", AMOUNT>5000, \"somewhat high\", \"lower\")</pre>" });

    data.put("GETENV", new String[] { 
            "@GETENV()", 
            "@GETENV(info-type)", 
            "Use @GETENV to return information about the Goldengate synchronization environment. See the user-manual for a full discussion of info types. For example, <br><pre>@GETENV(\"GGHEADER\", \"TABLENAME\")</pre>" });

    data.put("GETVAL", new String[] { 
            "@GETVAL( , )", 
            "@GETVAL(name, parameter)", 
            "Use @GETVAL to extract values from a stored procedure or query for input to a filter or mapping statement. See the user-manula for a full discussion of this function." });

    data.put("HASH", new String[] { 
            "@HASH( , )", 
            "@HASH(divisor, col1, [col2, col3, ...])", 
            "Use @HASH to compute a hash of one or more columns. For example, <br><pre>@HASH(3, PKCOL1, PKCOL2)</pre>" });

    data.put("IF", new String[] { 
            "@IF( , , )", 
            "@IF(conditional-expr, true-value, false-value)", 
            "Use @IF to return one of two values based upon a condition. For example, <br><pre>@IF(@COLTEST(PRICE, NULL), 0, PRICE)</pre>" });

    data.put("NUMBIN", new String[] { 
            "@NUMBIN()", 
            "@NUMBIN(source-col)", 
            "Use @NUMBIN to convert a binary string of eight or fewer bytes into a number. For example, <br><pre>@NUMBIN(ID_NO)</pre>" });

    data.put("NUMSTR", new String[] { 
            "@NUMSTR()", 
            "@NUMSTR(input-val)", 
            "Use @NUMSTR to convert a string or string column value into a number. For example, <br><pre>@NUMSTR(ID_NO)</pre>" });

    data.put("RANGE", new String[] { 
            "@RANGE( , , )", 
            "@RANGE(range, total-ranges, column1, [column2, ...])", 
            "Use @RANGE in filter statements to divide processing workload. See the user-manual for a full discussion of this function." });

    data.put("STRCAT", new String[] { 
            "@STRCAT( , )", 
            "@STRCAT(string1, string2, [string3, ...])", 
            "Use @STRCAT to concatenate two or more strings. For example, <br><pre>@STRCAT(\"(\", AREA_CODE, \")\", PREFIX, \"-\", PHONE)</pre>" });

    data.put("STRCMP", new String[] { 
            "@STRCMP( , )", 
            "@STRCMP(string1, string2)", 
            "Use @STRCMP to compare two strings. For example, <br><pre>@STRCMP(LAST_NAME, \"Smith\")</pre>" });

    data.put("STREQ", new String[] { 
            "@STREQ( , )", 
            "@STREQ(string1, string2)", 
            "Use @STREQ to determine whether or not two strings are equal. For example, <br><pre>@IF(@STREQ(STATE, \"NY\", \"East Coast\", \"Other\"))</pre>" });

    data.put("STREXT", new String[] { 
            "@STREXT( , , )", 
            "@STREXT(string, begin-pos, end-pos)", 
            "Use @STREXT to extract a portion of a string, for example, <br><pre>@STREXT(PHONE, 1, 3)</pre>" });

    data.put("STRFIND", new String[] { 
            "@STRFIND( , )", 
            "@STRFIND(string, search-str, [begin-pos])", 
            "Use @STRFIND to find the position of one string in another. For example, <br><pre>@STRFIND(ACCT, \"ABC\", 2)</pre>" });

    data.put("STRLEN", new String[] { 
            "@STRLEN()", 
            "@STRLEN(string)", 
            "Use @STRLEN to return the length of a string. For example, <br><pre>@STRLEN(ID_NO)</pre>" });

    data.put("STRNCAT", new String[] { 
            "@STRNCAT( , , , )", 
            "@STRNCAT(string1, max-length1, string2, max-length2, [string3, max-length3, ...])", 
            "Use @STRNCAT to concatenate two or more strings up to a maximum length. For example, <br><pre>@STRNCAT(\"ABCDEF\", 3, \"123\", 5)</pre>" });

    data.put("STRNCMP", new String[] { 
            "@STRNCMP( , , )", 
            "@STRNCMP(string1, string2, max-length)", 
            "Use @STRNCMP to compare two strings up to a certain number of characters. For example, <br><pre>@STRNCMP(\"JOHNSON\", \"JONES\", 2)</pre>" });

    data.put("STRNUM", new String[] { 
            "@STRNUM()", 
            "@STRNUM(number, [format])", 
            "Use @STRNUM to convert a number into a string with optional format of LEFT (left justify), RIGHT (right justify), RIGHTZERO (right justify with zero-fill). For example, <br><pre>@STRNUM(NUM_COL, LEFT)</pre>" });

    data.put("STRSUB", new String[] { 
            "@STRSUB( , , )", 
            "@STRSUB(source-str, search-str, replace-str)", 
            "Use @STRSUB to substitute an occurence of one string for another. For example, <br><pre>@STRSUB(\"123ABC\", \"123\", \"ABC\")</pre>" });

    data.put("STRUP", new String[] { 
            "@STRUP()", 
            "@STRUP(string)", 
            "Use @STRUP to change the case of a string to upper case. For example, <br><pre>@STRUP(NAME_COL)</pre>" });

    data.put("TOKEN", new String[] { 
            "@TOKEN()", 
            "@TOKEN(token-name)", 
            "Use @TOKEN to retreive data that is stored in the user token area of the trail record header. See the user-manual for a full discussion of this function." });

    data.put("VALONEOF", new String[] { 
            "@VALONEOF( , )", 
            "@VALONEOF(expr, value, [value2, value3, ...])", 
            "Use @VALONEOF to compare a string column to a list of values. For example, <br><pre>@VALONEOF(STATE, \"CA\", \"NY\")</pre>" });

  }

  /**
   * Returns the live map, not a copy; the panel reads it with get(name) and receives null for an
   * unknown name or a null key, which its callers check for.
   */
  public static Map getConversionFunctions() {
    return data;
  }

  /**
   * Returns the live list itself, so a caller that adds or removes items changes the categories
   * every later caller sees.
   */
  public static List getFunctionCategories() {
    return categories;
  }

  /**
   * An unknown or null category gives a fresh empty array instead of null, so callers can check
   * length without a null test. For a known category the stored array itself is returned, e.g.
   * "Dates" yields the same three-element array on each call, so writing into it changes the
   * catalog.
   */
  public static String[] getFunctionNames(String category) {
    Object o = catLookup.get(category);
    if (o == null) {
      return new String[] {  };
    }
    String[] retval = (String[])o;
    return retval;
  }

  /**
   * Builds a new list from the keys of data, so unlike the other getters its result can be changed
   * freely; LinkedHashMap keeps insertion order, giving the 28 names from CASE to VALONEOF
   * alphabetically.
   */
  public static List getFunctionNames() {
    ArrayList retval = new ArrayList();
    Iterator i = data.keySet().iterator();
    while (i.hasNext()) {
      retval.add(i.next());
    }
    return retval;
  }
}
