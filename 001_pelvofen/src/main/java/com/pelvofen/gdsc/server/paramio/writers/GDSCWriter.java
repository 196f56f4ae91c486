/*
 * Turns parameter objects into text, one line per parameter, appended to a StringBuffer. Layout
 * comes from dict, which maps each parameter name to a GDSCParamInfo and starts null, so it must
 * be filled before writeParam, isFlagType or getDefaults run. writeParamList passes each parameter
 * to writeParam. writeParam sends names found in WRITERS to a ParamWriter loaded by reflection and
 * writes names missing from dict generically with a warning. Every other parameter is laid out as
 * name, value and attributes, as its info prescribes.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamAttributeInfo;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GDSCWriter
{
	static Logger log = Logger.getLogger(GDSCWriter.class);
	/**
	 * Maps a lower-cased parameter name to the class name of the ParamWriter that formats it; a
	 * name found here bypasses the dict-driven layout in writeParam.
	 */
	private static final HashMap WRITERS = new HashMap();
	
	
	static
	{
		WRITERS.put("vam", "com.pelvofen.gdsc.server.paramio.writers.VAMParameterWriter");
	}

	HashMap dict = null;

	public GDSCWriter()
	{
	}

	/**
	 * The name must be present in dict; a missing entry leaves pi null and the call throws
	 * NullPointerException.
	 */
	boolean isFlagType(GDSCParam p)
	{
		GDSCParamInfo pi = (GDSCParamInfo) this.dict.get(p.getName());
		return pi.isFlag();
	}

	/**
	 * Returns the flag defaults of the given params, not the params themselves. Names absent from
	 * dict and infos without a flag default add nothing, so an empty input yields an empty list.
	 */
	List getDefaults(Collection paramList)
	{
		ArrayList out = new ArrayList();
		Iterator it = paramList.iterator();

		while (it.hasNext())
		{
			GDSCParam p = (GDSCParam) it.next();
			GDSCParamInfo pi = (GDSCParamInfo) this.dict.get(p.getName());

			if (pi == null) continue;

			GDSCParam pDefault = pi.getFlagDefault();

			if (pDefault != null)
			{
				// write out this flag like a normal param.
				out.add(pDefault);
			}
		}

		return out;
	}

	List getDefaults(GDSCObject obj)
	{
		return getDefaults(obj.getParamList());
	}

	protected void writeln(StringBuffer sb, String str)
	{
		sb.append(str + "\n");
	}

	void writeParamList(StringBuffer sb, Collection listOfParams)
	{
		Iterator it = listOfParams.iterator();

		while (it.hasNext())
		{
			GDSCParam p = (GDSCParam) it.next();
			writeParam(sb, p);
		}
	}
		
	/**
	 * Creates a new writer instance on every call from the class name stored under the trimmed,
	 * lower-cased name; info may be null. Any failure, including a name with no WRITERS entry, is
	 * rethrown as the unchecked GDSCRuntimeException.
	 */
	void writeWithSpecialProcessing(StringBuffer sb, GDSCParam vamParameter)
	{
		GDSCParamInfo info = (GDSCParamInfo) this.dict.get(vamParameter.getName());
		String writer = (String) WRITERS.get(vamParameter.getName().toLowerCase().trim());
		try {
			Class writerClass = Class.forName(writer);
			ParamWriter theWriter = (ParamWriter)writerClass.newInstance();
			theWriter.write(vamParameter, info, sb);
		}
		catch (Exception e)
		{
			throw new GDSCRuntimeException(e);
		}
	}

	
	/**
	 * The match ignores case, so a parameter named VAM goes to the same writer as vam; a null name
	 * never qualifies.
	 */
	boolean needsSpecialProcessing(GDSCParam param)
	{
		String name = param.getName();
		if (name != null)
		{
			return ( WRITERS.get(name.toLowerCase()) != null );
		}
		else
		{
			return false;
		}
	}
	
	void writeParam(StringBuffer sb, GDSCParam param)
	{
		if (needsSpecialProcessing(param))
		{
			writeWithSpecialProcessing(sb, param);
			return;
		}

		GDSCParamInfo info = (GDSCParamInfo) this.dict.get(param.getName());

		// Unknown names are still written: the name, then the value when it comes first, then each
		// attribute name with any value, separated by commas.
		if (info == null)
		{
			log.warn("Writing an unknown param: \n" + param);
			sb.append(param.getName());

			if (param.isFirstIsValue())
			{
				sb.append(" " + param.getValue());
				if (param.getAttrNames().hasNext())
				{
					sb.append(", ");
				}
			}

			if (!param.isSingleValued())
			{
				Iterator it = param.getAttrNames();

				while (it.hasNext())
				{
					String name = (String) it.next();

					sb.append(name);
					String value = param.getAttrValue(name);

					if (value == null)
					{
						// do nothing, no value
					}
					else
					{
						sb.append(" " + value);
					}

					if (it.hasNext()) sb.append(", ");
				}
			}

			sb.append("\n");
		}
		else
		{
			sb.append(param.getName());

			// A flag is written as its bare name on its own line, with no value, attributes or
			// terminator.
			if (info.isFlag())
			{
				sb.append("\n");

				return;
			}
			else
			{
				// useComma starts false only when no leading value is written, so the first
				// attribute then follows the name after a single space instead of a comma.
				boolean useComma = true;

				if (!info.firstIsNotValue())
				{
					// Semicolon-terminated values keep their line breaks, while the branch below
					// flattens a plain value through stripMultiLine.
					if (info.isSemicolonTerminated())
					{
						sb.append(" ");
						
						if (info.hasStartEndChars())
						{
							char startchar = info.getValueStringStartChar();
							char endchar = info.getValueStringEndChar();
							String value = param.getValue();
							// A value already wrapped is left alone: with [ and ] as delimiters,
							// abc becomes [abc] and [abc] stays as it is. A one-character value is
							// always wrapped.
							if (value.length() >= 2 && value.charAt(0) == startchar && value.charAt(value.length()-1) == endchar)
							{
								sb.append(value);
							}
							else
							{
								sb.append(info.getValueStringStartChar());
								sb.append(value);
								sb.append(info.getValueStringEndChar());
							}
						}
						else
						{
							sb.append(param.getValue());
						}
					}
					else
					{
						sb.append(" ");
						
						if (info.hasStartEndChars())
						{
							char startchar = info.getValueStringStartChar();
							char endchar = info.getValueStringEndChar();
							String value = param.getValue();
							if (value.length() >= 2 && value.charAt(0) == startchar && value.charAt(value.length()-1) == endchar)
							{
								sb.append(value);
							}
							else
							{
								sb.append(info.getValueStringStartChar());
								sb.append(value);
								sb.append(info.getValueStringEndChar());
							}
						}
						else
						{
							sb.append( stripMultiLine(param.getValue()) );
						}
					}
				}
				else
				{
					// don't use comma...
					useComma = false;
					sb.append(" ");
				}

				// Attributes are written in the order info.getNames() gives, and only those the
				// parameter has; names the info does not list are dropped.
				Iterator it = info.getNames();

				while (it.hasNext())
				{
					String attrname = (String) it.next();
					GDSCParamAttributeInfo pai = info.get(attrname);

					if (param.hasAttribute(attrname))
					{
						if (useComma == false)
						{
							// don't use comma on first attribute write if preceding
							// value pair was written.
							useComma = true;
						}
						else
						{
							sb.append(", ");
							useComma = true;
						}

						if (pai.isBeginEndBlock())
						{
							sb.append("\n");
						}

						sb.append(attrname);

						if (!pai.isFlag())
						{
							String value = param.getAttrValue(attrname);
							
							// Attribute line breaks are flattened only for
							// non-semicolon-terminated params, and before any delimiters are
							// added.
							if (!info.isSemicolonTerminated() && value != null)
							{
								value = stripMultiLine(value);
							}
							
							if (value != null)
							{
								sb.append(" ");
								
								if (pai.hasStartEndChars())
								{
									char startchar = pai.getValueStringStartChar();
									char endchar = pai.getValueStringEndChar();
									if (value.length() >= 2 && value.charAt(0) == startchar && value.charAt(value.length()-1) == endchar)
									{
										sb.append(value);
									}
									else
									{
										sb.append(pai.getValueStringStartChar());
										sb.append(value);
										sb.append(pai.getValueStringEndChar());
									}
								}
								else
								{
									if (pai.isBeginEndBlock())
									{
										// The checks use a trimmed, lower-cased copy but cut the
										// original value. A trailing end; removes the last five
										// characters, then a leading begin removes the first five.
										// For begin x; end; this leaves x; with its leading space,
										// written on its own line and followed by a line holding
										// end.
										String strippedValue = value.trim().toLowerCase();
										if (strippedValue.endsWith("end;"))
										{
											value = value.substring(0, value.length()-5);
										}
										if (strippedValue.startsWith("begin"))
										{
											value = value.substring(5, value.length());
										}
										sb.append("\n");
										sb.append(value);
										sb.append("\nend");
									}
									else
									{
										sb.append(value);
									}
								}
							}
						}
					}
				}

				if (info.isSemicolonTerminated())
				{
					sb.append(";");
				}

				sb.append("\n");

			} // if (info.isFlag().. else ...
		} // if (info.==null) .. else ....
	}

	/**
	 * Returns an input string where instances of \n and \r have
	 * been replaced by spaces (visual spaces).
	 */
	public String stripMultiLine(String input)
	{
		// Each character is replaced separately, so a \r\n pair becomes two spaces; a null input
		// throws NullPointerException.
		String out = input.replaceAll("\n", " ");
		out = out.replaceAll("\r", " ");
		return out;
	}

	public String write(GDSCContainer cont)
	{
		StringBuffer out = new StringBuffer();

		return out.toString();
	}


	
}
