/*
 * Wraps a GDSCMapPart so it can be shown and edited as one MapTableModel row. The part's main
 * GDSCParam supplies the type (its name), the source table (its value), and the target table and
 * column map (its target and colmap attributes). Setters write straight into that param, and an
 * empty string deletes the attribute. Extra params are held in optionalParams and copied back into
 * the part by toMapPart, which is how callers get the edited part out.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import com.pelvofen.gdsc.common.model.GDSCMapPart;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MapTableRow implements Comparable {
    /**
     * transient keeps the logger out of Java serialization of the row.
     */
    transient Logger log = Logger.getLogger(MapTableRow.class);  
	
	Boolean  includeInMap = new Boolean(true);
	GDSCMapPart value = null;
	/**
	 * toMapPart rebuilds the part's param list from this list, so its contents are what end up in
	 * the output part.
	 */
	ArrayList optionalParams = new ArrayList();
	
	/**
	 * Defaults to a "table" part with an empty source name.
	 */
	public MapTableRow() {
		value = new GDSCMapPart();
		value.setPart(new GDSCParam("table", ""));
	}
	
	public MapTableRow(String mappingType) {
		value = new GDSCMapPart();
		value.setPart(new GDSCParam(mappingType, ""));
	}

	public MapTableRow(GDSCMapPart initValue) {
		
        try {
          // The row works on the object that clone returns; a CloneNotSupportedException is only
          // printed.
          value = (GDSCMapPart) initValue.clone();
        } catch (CloneNotSupportedException ce) {
           ce.printStackTrace();
        }
		
		// Each param of the part is added to optionalParams by reference.
		Iterator i = value.getParams().iterator();
		while(i.hasNext()){
			optionalParams.add((GDSCParam) i.next());
		}
		
	}
	
	/**
	 * Replaces the main param, so the type, source, target and colmap all come from the new param.
	 */
	public void updateMapPart(GDSCParam param) {
		
		value.setPart(param);
		
	}

	/**
	 * Demo that builds a sample map part, wraps it in a row and prints the part before and after a
	 * round trip through toMapPart.
	 */
	public static void main(String [] args) {
		
		
		GDSCParam param = new GDSCParam("map","titleauthor");
		
		param.addAttr("where","(royaltyper>0)");
		param.addAttr("target","dbo.titleauthor");
		param.addAttr("getdeletes", null);
		param.addAttr("colmap", "(usedefaults,au_id=au_id,title_id=title_id,au_ord=au_ord,royaltyper=@if(@coltest(royaltyper, null), 0, royaltyper))");
		
		GDSCMapPart part = new GDSCMapPart(param);
		System.out.println("STARTED OUT WITH MAPPART:\n");
		System.out.println(part.toString());
		
		MapTableRow entry = new MapTableRow(part);
		System.out.println("\n\nCONVERT TO MODEL AND GOT:\n");
		System.out.println(entry.toString());
		
		System.out.println("\n\nCONVERT BACK TO MAPPART AND GOT:\n");
		System.out.println((entry.toMapPart()).toString());
		
	}
	
	public Boolean isInMap(){
		return includeInMap;
	}
	
	public void setInMap(Boolean inmap){
		this.includeInMap = inmap;
	}

	public String getType() {
		// A null name reads as "", so getColVal and compareTo can call string methods on it.
		String retval = value.getPart().getName();
		if(retval == null)
			retval = "";
		return(retval);
	}
	
	public void setType(String type) {
		value.getPart().setName(type);
	}
	
	public String getSrcTableName() {
		return value.getPart().getValue(); 
	}

	public void setSrcTableName(String srcTableName) {
		value.getPart().setValue(srcTableName);
	}

	public String getTrgTableName() {
		String retval = value.getPart().getAttrValue("target"); 
		if(retval == null)
			retval = "";
		return(retval);
	}

	public void setTrgTableName(String trgTableName) {
		// An empty string removes the target attribute instead of storing it; a null argument
		// throws NullPointerException at equals.
		if(trgTableName.equals(""))
		    value.getPart().deleteAttr("target");
	    else
		    value.getPart().addAttr("target", trgTableName);
	}

	public String getColMaps() {
		String retval = value.getPart().getAttrValue("colmap"); 
		if(retval == null)
			retval = "";
		return(retval);
	}
	
	public void setColMaps(String colmaps) {
		if(colmaps.equals(""))
		    value.getPart().deleteAttr("colmap");
	    else
		    value.getPart().addAttr("colmap", colmaps);
		if (log.isDebugEnabled()) {
		    log.debug("UPDATING COLMAP WITH: " + value.getPart().getAttrValue("colmap"));
		}

	}
	
	public ArrayList getOptionalParams() {
		return optionalParams;
	}
	
	public GDSCMapPart toMapPart() {
		
		// Rebuild the map part's params from the optional params
		value.getParams().clear();
		
		
		// optionalParams is a separate list, so clearing the part's params first does not empty
		// it; the params are then re-added in list order.
		Iterator i = optionalParams.iterator();
		GDSCParam p = null;
		while(i.hasNext()){
			p = (GDSCParam) i.next();
			if (log.isDebugEnabled()) {
			    log.debug("adding optional param " + p.getName() + " to map part:");
			}
			
			value.addParam(p);
		}
		
		
		
		return value;
	}
	
	public String toString() {
		
		StringBuffer retval = new StringBuffer();
		retval.append("MapTableRow\n\tsrc=");
		
		return retval.toString();
	}
	/**
	 * Indices match MapTableModel's columns: 0 is the include flag, 1 the type, 2 the source table
	 * and 3 the target table.
	 */
	public Object getColVal(int colIdx) {
		switch(colIdx) {
		case 0:
			return(includeInMap);
		case 1:
			return(getType());
		case 2:
			return(getSrcTableName());
		case 3:
			return(getTrgTableName());
		default:
			return(null);
		}
	}

	public void setColVal(int colIdx, Object value) {
		switch(colIdx) {
		case 0:
			// Other indices are ignored; a value of the wrong type throws ClassCastException.
			includeInMap = (Boolean) value;
			break;
		case 1:
			setType((String) value);
			break;
		case 2:
			setSrcTableName((String) value);
			break;
		case 3:
			setTrgTableName((String) value);
			break;
		}
	}

	@Override
	public int compareTo(Object obj) {
		
		// Rows of equal type (ignoring case) order by source table alone. When the types differ, a
		// type ending in "exclude" sorts first, so "mapexclude" comes before "map"; otherwise the
		// source tables decide.
		if(obj instanceof MapTableRow) {
			MapTableRow target = (MapTableRow) obj;
			if (getType().equalsIgnoreCase(target.getType()) && 
					getSrcTableName().equals(target.getSrcTableName()) && 
					getTrgTableName().equals(target.getTrgTableName()))
				return(0);
			if (getType().equalsIgnoreCase(target.getType())) 
				return getSrcTableName().compareTo(target.getSrcTableName());
			if (getType().toLowerCase().endsWith("exclude")) 
				return(-1);
			if(target.getType().toLowerCase().endsWith("exclude"))
				return(1);
			return(getSrcTableName().compareTo(target.getSrcTableName()));
		}
		else
			throw new UnsupportedOperationException("Can only compare other MapTableRow objects");
	}

	protected String initColumnMap(String initEntry) {
		// Trims, then strips one leading "(" and one trailing ")": "( a=b,c=d )" becomes
		// "a=b,c=d". The two checks are independent, so an unbalanced string loses only the
		// bracket it has.
		String testEntry = initEntry.trim();
		// Check for bounding parentheses
		if(testEntry.startsWith("(")) {
			// Get rid of the parentheses
			testEntry = testEntry.substring(1).trim();
		}
		if(testEntry.endsWith(")")) {
			// Get rid of the parentheses
			testEntry = testEntry.substring(0, testEntry.length() - 1).trim();
		}
		return(testEntry);
	}
	
	// Splits on commas that are not inside parentheses
	protected List parse(String parmString)
	{
		// For "a=b,x=@if(p, 0, q)", findNextComma returns 3, giving the token "a=b", and lastComma
		// becomes 4. The commas inside the parentheses are skipped, -1 comes back, and the rest
		// becomes "x=@if(p, 0, q)". An empty string gives one empty token.
		int nextComma, lastComma = 0;
		ArrayList tokens = new ArrayList();
				
		for(;;) {

			nextComma = findNextComma(parmString, lastComma);

			// A negative result means no top-level comma remains, so the tail is the last token.
			if(nextComma < 0) {
				String tok = parmString.substring(lastComma);
				tok = pruneComma(tok);
				tokens.add(tok);
				break;
			} else { 
				String tok = parmString.substring(lastComma, nextComma);
				tok = pruneComma(tok);
				tokens.add(tok);
			}

			lastComma = nextComma + 1;
		}

		return(tokens);
	}

	private String pruneComma(String s) {
		String out=s.trim();
		// The length check avoids calling charAt on an empty token, which would throw.
		if (out.length() > 0 && out.charAt(0)==',') {
			return(out.substring(1));
		} 
		return(out);
	}
	
	private int findNextComma(String s, int startat)
	{
		// Depth counter: commas count only at depth zero. An unmatched ")" drives the depth below
		// zero, and commas after that are not split points.
		int insideP = 0;
		
		for(int i = startat; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
			case '(':
				insideP++;
				break;
			case ')':
				insideP--;
				break;
			case ',':
				if(insideP == 0)
					return(i);
				else
					break;
			default:
				break;
			}
		}
		return(-1);
	}
	
	
}
