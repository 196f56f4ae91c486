/*
 * Describes one attribute of a parameter dictionary: a numeric type code, a display label, an
 * attribute name, valid choices, an excludes string, an optional flag, and parser hints for the
 * left and right bounds. The constructor replaces each null string or vector argument with the
 * field's non-null default, and the quote and bound setters do the same, so no getter returns
 * null. translateConstant maps dictionary type names to the numeric codes held in type.
 */
package com.pelvofen.gdsc.common.model.dictionary;

import java.io.Serializable;
import java.util.Vector;

public class GDSCAttributeEntry implements Serializable
{
    private static final long serialVersionUID = 5543269656330525420L;

    /**
     * The type codes are not in declaration order: TEXTAREA is 6, BEGIN_END_BLOCK is 7 and SQLEXEC
     * is 8. The field default of -1 matches none of them.
     */
    public static final int   NAME_TEXTVALUE_TYPE = 0;

    public static final int   NAME_TEXTAREA_TYPE = 6;

    public static final int   NAME_NUMBERVALUE_TYPE = 1;

    public static final int   NAME_ONLY_TYPE = 2;

    public static final int   NAME_CHOICE_TYPE = 3;

    public static final int   VALUE_CHOICE_TYPE = 4;

    public static final int   NAME_LISTVALUE_TYPE = 5;

    public static final int   NAME_SQLEXEC_TYPE = 8;

    public static final int   BEGIN_END_BLOCK = 7;

    public static final int   NAME_TIME_INTERVAL_TYPE = 9;

    private int               type = -1;

    private String            label = "";

    private String            attributeName = "";

    /**
     * Raw Vector. The constructor stores the caller's vector itself rather than a copy, and
     * getValidChoices hands out that same object, so an edit made through either side is seen by
     * both.
     */
    private Vector            validChoices = new Vector();

    private String            excludes = "";

    private boolean           optional = true;

    /**
     * Starts false and changes only through the protected setOneOrMore, so only code in this
     * package or in a subclass can set it.
     */
    private boolean           oneOrMore = false;

    private boolean           preserveQuotes = false;

    private String            parserHintLeftBounds = "";

    private String            parserHintRightBounds = "";

    /**
     * type is stored as given, with no range check. A null label, name, validChoices or excludes
     * keeps the field's default: an empty string, or an empty Vector for validChoices.
     */
    public GDSCAttributeEntry(int type, String label, String name, Vector validChoices, String excludes, boolean optional)
    {
        super();

        this.type = type;

        if (label != null)
        {
            this.label = label;
        }

        if (name != null)
        {
            this.attributeName = name;
        }

        if (validChoices != null)
        {
            this.validChoices = validChoices;
        }

        if (excludes != null)
        {
            this.excludes = excludes;
        }

        this.optional = optional;

    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public String getLabel()
    {
        return label;
    }

    public int getType()
    {
        return type;
    }

    public Vector getValidChoices()
    {
        return validChoices;
    }

    public String getExcludes()
    {
        return excludes;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public boolean isOneOrMore()
    {
        return oneOrMore;
    }

    public boolean getPreserveQuotes()
    {
        return preserveQuotes;
    }

    /**
     * A null argument is treated as "false". Boolean.parseBoolean returns true only for "true" in
     * any letter case, so "TRUE" gives true and "yes" gives false.
     */
    public void setPreserveQuotes(String setPreserveQuote)
    {
        if (setPreserveQuote == null)
            setPreserveQuote = "false";
        try
        {
            setPreserveQuotes(Boolean.parseBoolean(setPreserveQuote));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(
                    "preserveQuotes attribute must be either true or false in the parameter dictionary");
        }
    }

    public void setPreserveQuotes(boolean setPreserveQuote)
    {
        this.preserveQuotes = setPreserveQuote;
    }

    protected void setOneOrMore(boolean oneOrMore)
    {
        this.oneOrMore = oneOrMore;
    }

    /**
     * A null bound becomes an empty string, so callers can read it without a null check. The
     * right-bound setter below follows the same rule.
     */
    public void setParserHintLeftBounds(String bounds)
    {
        if (bounds == null)
        {
            bounds = "";
        }

        this.parserHintLeftBounds = bounds;
    }

    public void setParserHintRightBounds(String bounds)
    {
        if (bounds == null)
        {
            bounds = "";
        }

        this.parserHintRightBounds = bounds;
    }

    public String getParserHintLeftBounds()
    {
        return parserHintLeftBounds;
    }

    public String getParserHintRightBounds()
    {
        return parserHintRightBounds;
    }

    /**
     * Matching ignores case, so "NAME-LIST" returns 5. A null argument throws NullPointerException
     * at the first comparison. An unknown name returns -1, the same value as an unset type.
     */
    public static int translateConstant(String constname)
    {
      
        if (constname.equalsIgnoreCase("name-textvalue"))
        {
            return GDSCAttributeEntry.NAME_TEXTVALUE_TYPE;
        }
        if (constname.equalsIgnoreCase("name-textarea"))
        {
            return GDSCAttributeEntry.NAME_TEXTAREA_TYPE;
        }
        
        if (constname.equalsIgnoreCase("name-sqlexec"))
        {
            return GDSCAttributeEntry.NAME_SQLEXEC_TYPE;
        }
        
        if (constname.equalsIgnoreCase("name-list"))
        {
            return GDSCAttributeEntry.NAME_LISTVALUE_TYPE;
        }
                
        if (constname.equalsIgnoreCase("begin-end-block"))
        {
            return GDSCAttributeEntry.BEGIN_END_BLOCK;
        }

        if (constname.equalsIgnoreCase("name-numbervalue"))
        {
            return GDSCAttributeEntry.NAME_NUMBERVALUE_TYPE;
        }

        if (constname.equalsIgnoreCase("name-only"))
        {
            return GDSCAttributeEntry.NAME_ONLY_TYPE;
        }

        if (constname.equalsIgnoreCase("name-choice"))
        {
            return GDSCAttributeEntry.NAME_CHOICE_TYPE;
        }

        if (constname.equalsIgnoreCase("name-timeinterval"))
        {
            return GDSCAttributeEntry.NAME_TIME_INTERVAL_TYPE;
        }

        if (constname.equalsIgnoreCase("value-choice"))
        {
            return GDSCAttributeEntry.VALUE_CHOICE_TYPE;
        }

        return -1;
    }
}
