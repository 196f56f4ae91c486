/*
 * Writes a parameter on one line: its name, then its value when not blank, then, if it has
 * attributes, a params ( ... ) list of attribute names, each followed by its value when present.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.util.List;

public class VAMParameterWriter implements ParamWriter
{

	/**
	 * @see com.pelvofen.gdsc.server.paramio.writers.ParamWriter#write(GDSCParam, GDSCParamInfo, StringBuffer)
	 */
	public void write(GDSCParam parameter, GDSCParamInfo info, StringBuffer buffer)
	{
		buffer.append(parameter.getName()).append(" ");
		if (parameter.getValue() != null && !parameter.getValue().trim().equals(""))
		{
			buffer.append(parameter.getValue()).append(" ");
		}
		List names = parameter.getAttrNamesAsList();
		if (names.size() > 0)
		{
			buffer.append(" params ( ");
			for (int i = 0; i < names.size(); i++)
			{
				String name = (String)names.get(i);
				buffer.append(name);
				String attr = parameter.getAttrValue(name);
				if (attr != null)
				{
					// A value is joined to its name by the same comma that separates entries, so
					// attribute a with value 1 and valueless b give params ( a, 1, b ).
					buffer.append(", "+attr);
				}
				if (i+1 != names.size())
				{
					buffer.append(", ");
				}
			}
			buffer.append(" )");
		}
		buffer.append('\n');
	}

}
