/*
 * Formats one parameter into the buffer; GDSCWriter picks an implementation by parameter name and
 * passes it the parameter's dict entry.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

public interface ParamWriter
{
	public void write(GDSCParam parameter, GDSCParamInfo info, StringBuffer buffer);
}
