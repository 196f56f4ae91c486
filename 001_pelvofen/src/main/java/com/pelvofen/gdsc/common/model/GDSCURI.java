/*
 * Represents an addressable component (a trail, map, replicat, extract, logger, manager, db, file
 * or taskref) as five parts: type, host, port, path and name. Those parts are kept inside a
 * java.net.URI as its scheme, host, port, query and fragment. Every constructor except the no-arg
 * one trims the parts, lowercases the type, uppercases the name and turns blanks into null. They
 * then build the delegate through buildDelegate and cache a hash from it. The getters read the
 * delegate back, returning "" for absent parts, and equals, hashCode and the is* predicates all
 * work from those getter values.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class is a delegate for class java.net.URI, which doesn't give us enough access to set up the
 * URI quickly.
 * 
 * However java.net.URI does some ideal handling of attributes like host, etc.. So we delegate to this
 * code as the main source for essentially server and port. The delegate is stored as uriDelegate.
 */
public class GDSCURI implements Serializable {
	private static final long serialVersionUID = -7159820949640750039L;
	
	/**
	 * Null only after the no-arg constructor; until something assigns it, every getter, equals,
	 * isLocal and toString throw NullPointerException.
	 */
	URI uriDelegate = null;
	
	/**
	 * Set only by calcHash inside the constructors, so a delegate assigned directly afterwards
	 * leaves this at its old value. It is serialized with the object, so a deserialized copy
	 * returns the same hash.
	 */
	int hashCodeValue = 0;
	
	/**
	 * Matched case-insensitively by the is* predicates; the constructors store types lowercased
	 * anyway.
	 */
	public static String QUEUE_TYPE = "trail";
	public static String MAP_TYPE 	= "map";
	public static String REPLICAT_TYPE = "replicat";
	public static String EXTRACT_TYPE= "extract";
	public static String DB_TYPE	= "db";	
	public static String FILE_TYPE	= "file";
	public static String TASKREF_TYPE 	= "taskref";
	public static String MANAGER_TYPE = "manager";
	public static String LOGGER_TYPE = "logger";
	
	public boolean isMapping() {
		if (MAP_TYPE.equalsIgnoreCase(getType())) 
			return true;
		
		return false;
	}
	
	/**
	 * A type counts here when it is extract, replicat or logger; map and manager belong neither to
	 * this group nor to isDataStore.
	 */
	public boolean isProcessor() {
		if (EXTRACT_TYPE.equalsIgnoreCase(getType()))
			return true;
		if (REPLICAT_TYPE.equalsIgnoreCase(getType()))
			return true;
		if (LOGGER_TYPE.equalsIgnoreCase(getType()))
			return true;
		
		return false;
	}
	
	/**
	 * A type counts as a data store when it is db, file, trail or taskref.
	 */
	public boolean isDataStore() {
		if (DB_TYPE.equalsIgnoreCase(getType())) 
			return true;
		if (FILE_TYPE.equalsIgnoreCase(getType()))
			return true;
		if (QUEUE_TYPE.equalsIgnoreCase(getType())) 
			return true;
		if (TASKREF_TYPE.equalsIgnoreCase(getType()))
			return true;
		
		return false;
	}
	
	public boolean isLogger() {
		return LOGGER_TYPE.equalsIgnoreCase(getType());
	}
	
	public boolean isTaskRef() {
		if (TASKREF_TYPE.equalsIgnoreCase(getType()))
			return true;	
		return false;
	}
	
	public boolean isFile() {
		if (FILE_TYPE.equalsIgnoreCase(getType()))
			return true;
		return false;
	}
	
	public boolean isQueue() {
		if (QUEUE_TYPE.equalsIgnoreCase(getType()))
			return true;
		return false;
	}
	
	public boolean isDB() {
		if (DB_TYPE.equalsIgnoreCase(getType()))
			return true;
		return false;
	}
	
	public boolean isExtractor() {
		if (EXTRACT_TYPE.equalsIgnoreCase(getType())) return true;
		return false;
	}
	
	public boolean isReplicator() {
		if (REPLICAT_TYPE.equalsIgnoreCase(getType())) return true;
		return false;
	}
	
	public boolean isManager() {
		if (MANAGER_TYPE.equalsIgnoreCase(getType())) return true;
		return false;
	}
	
	/**
	 * Each factory fixes the type and fills either path or name. Here the replicat name becomes
	 * the name part and is stored uppercased.
	 */
	public static GDSCURI getTaskRefURI(String host,int port, String replicatName) {
		return new GDSCURI(TASKREF_TYPE , host, port, null, replicatName);
	}
	
	public static GDSCURI getQueueURI(String host, int port, String path) {
		return new GDSCURI(QUEUE_TYPE, host, port, path, null);
	}
	
	public static GDSCURI getFileURI(String host, int port, String path) {
		return new GDSCURI(FILE_TYPE, host, port, path, null);
	}
	
	public static GDSCURI getMapURIForExtractor(String host, int port, String targetIdent, String extName) {
		// The path of the map uri is the target ident, the name is the extract's name.
		return new GDSCURI(MAP_TYPE, host, port, targetIdent, extName);
	}
	
	public static GDSCURI getMapURIForLogger(String host, int port, String loggerName) {
		return new GDSCURI(MAP_TYPE, host, port, null, loggerName);
	}
	
	/**
	 * The target ident goes into the path only when credentials exist with a non-empty username.
	 * Otherwise the result is a map URI carrying just the replicat name, the same form as the NSK
	 * and logger variants.
	 */
	public static GDSCURI getMapURIForReplicator(String host, int port,
			GDSCDBCreds targetDBCredentials, String repName) {
		GDSCURI uri = null;
		if (targetDBCredentials == null) {
			uri = new GDSCURI(MAP_TYPE, host, port, null, repName);
		}
		else if (targetDBCredentials.getUsername() == null ||
				targetDBCredentials.getUsername().equals("")) {
			uri = new GDSCURI(MAP_TYPE, host, port, null, repName);
		}
		else {
			uri = new GDSCURI(MAP_TYPE, host, port, targetDBCredentials.getIdentString(), repName);			
		}
		
		return uri;
	}
	
	public static GDSCURI getMapURIForNSKReplicator(String host, int port, String repName) {
		return new GDSCURI(MAP_TYPE,host,port,null,repName);
	}
	
	public static GDSCURI getReplicatURI(String host, int port, String name) {
		return new GDSCURI(REPLICAT_TYPE, host, port, null, name);
	}
	
	public static GDSCURI getExtractURI(String host, int port, String name) {
		return new GDSCURI(EXTRACT_TYPE, host, port, null, name);
	}
	
	public static GDSCURI getLoggerURI(String host, int port, String name) {
		return new GDSCURI(LOGGER_TYPE, host, port, null, name);
	}
	
	public static GDSCURI getLoggerGroupURI(String host, int port) {
		// Without a name, getName returns "", so this group URI differs in equals from any named
		// logger URI on the same host and port.
		return new GDSCURI(LOGGER_TYPE, host, port, null, null);
	}
	
	/**
	 * Generates a new manager URI for a given host port pair.
	 * @param host
	 * @param port
	 * @return the manager uri
	 */
	public static GDSCURI getManagerURI(String host, int port) {
		return new GDSCURI(MANAGER_TYPE,host,port,null,null);
	}
	
	/**
	 * Generates a new GDSCURI for a given host/port pair along with another GDSCURI.
	 * This new GDSCURI closely resembles the given GDSCURI in all its parts, and is provided
	 * simply for host/port input....
	 * @param host
	 * @param port
	 * @param uri
	 * @return a copy of uri with the given host and port
	 */
	public static GDSCURI getURIWithHostPort(String host,int port, GDSCURI uri) {
		// The getters return "" for absent parts and the constructor turns "" back into null, so
		// absent parts stay absent in the copy. The name is already uppercase, so it comes through
		// unchanged.
		return new GDSCURI(uri.getType(), host, port, uri.getPath(), uri.getName());
	}
	
	public static GDSCURI getURIWithHost(String host, GDSCURI uri) {
		return new GDSCURI(uri.getType(), host, uri.getPort(), uri.getPath(), uri.getName());
	}

	/** Leaves the delegate unset; callers have to set it up themselves.
	 */
	public GDSCURI(){}
	
	/**
	 * Use this constructor if you already have a full on uri.
	 * @param uristring
	 * @throws GDSCMalformedURIException
	 */
	public GDSCURI(String uristring) throws GDSCMalformedURIException {
		try {
			URI localuri = new URI(uristring);
			String type = localuri.getScheme();
			String host = localuri.getHost();
			String path = localuri.getQuery();
			String name = localuri.getFragment();
			// URI.getPort returns -1 when the string has no port, matching the -1 the other
			// constructors use for none.
			int port = localuri.getPort();
			
			if (type != null) 	type 	= type.trim().toLowerCase(); 
			if (name != null) 	name 	= name.trim().toUpperCase();
			if (path != null) 	path 	= path.trim();
			if (host != null) 	host 	= host.trim();
			
			if ("".equals(name))	name 	= null;
			if ("".equals(host))	host 	= null;
			if ("".equals(type))	type 	= null;
			if ("".equals(path))	path 	= null;
			
			// Rebuilding from the extracted parts, rather than keeping localuri, gives a parsed
			// string the same normalized form as a URI built from parts.
			uriDelegate = buildDelegate(type, host, port, path, name);
			
			calcHash();
		}
		catch (URISyntaxException ex) {
			// A URISyntaxException from buildDelegate lands here as well, so this constructor
			// fails only with the checked GDSCMalformedURIException.
			throw new GDSCMalformedURIException(ex.getMessage());
		}
	}
	
	
	public GDSCURI(String type, String host,int port) {
		// Delegates with path and name null; the two-argument and four-argument forms below pass
		// -1 to mean no port.
		this(type, host, port, null, null);		
	}
	
	public GDSCURI(String type, String host) {
		this(type, host, -1, null, null);
	}
	
	public GDSCURI(String type, String host, String path, String name) {
		this(type, host, -1, path, name);
	}
	
	public GDSCURI(String type, String host, int port, String path, String name) {
		
		try {						
			// Trimming happens before the blank check, so a part of only spaces is treated as
			// absent.
			if (type != null) 	type 	= type.trim().toLowerCase(); 
			if (name != null) 	name 	= name.trim().toUpperCase();
			if (host != null) 	host 	= host.trim();
			if (path != null) 	path 	= path.trim();
			
			if ("".equals(name))	name 	= null;
			if ("".equals(host))	host 	= null;
			if ("".equals(type))	type 	= null;
			if ("".equals(path))	path 	= null;
			
			uriDelegate = buildDelegate(type, host, port, path, name);
			
			calcHash();			
		}
		catch(Exception e) {
			e.printStackTrace();
			// Failures from the URI constructors are printed and rethrown unchecked, so the static
			// factories need no throws clause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	/**
	 * With a type but no host, an empty authority keeps the URI hierarchical so the query (path)
	 * is still parsed.
	 */
	private static URI buildDelegate(String type, String host, int port, String path, String name)
		throws URISyntaxException {
		if (host == null && type != null)
			return new URI(type,"",null,path,name);
		return new URI(type,null,host,port,null,path,name);
	}
	
	private void calcHash() {		
		if (uriDelegate == null) return;
		
		String type = getType();
		String host = getHost();
		int port = getPort();
		String path = getPath();
		String name = getName();
		
		// Result = ((((1892*37 + h(type))*37 + h(host))*37 + port)*37 + h(path))*37 + h(name),
		// where h is the hash of the lowercased string, and int overflow simply wraps.
		int result = 1892; /* seed */
		// The getters never return null, so these checks always pass. An empty part adds
		// "".hashCode(), which is 0, but still multiplies the running value by 37.
		if (type != null) result = (37 * result + type.toLowerCase().hashCode());
		if (host != null) result = (37*result + host.toLowerCase().hashCode());		
		result = (37*result+port);
		if (path != null) result = (37*result + path.toLowerCase().hashCode());
		if (name != null) result = (37*result + name.toLowerCase().hashCode());
	
		hashCodeValue = result;		
	}
	
	public boolean equals(Object o) {
		// Null or any other class gives false. Because the getters return "" for absent parts,
		// null and empty count as the same, and comparing ignoring case matches the lowercased
		// strings hashed in calcHash.
		if (o instanceof GDSCURI) {
			GDSCURI other = (GDSCURI)o;
			String myHost = getHost();
			String myType = getType();
			int    myPort = getPort();
			String myPath = getPath();
			String myName = getName();
			
			String otHost = other.getHost();
			String otType = other.getType();
			int    otPort = other.getPort();
			String otPath = other.getPath();
			String otName = other.getName();

			/* We could also do the hashcode comparisons: this or that.hashcode etc.
			 * However hash code collisions are possible. So lets do direct comparisons.
			 */
			if (myHost.equalsIgnoreCase(otHost) &&
					myType.equalsIgnoreCase(otType) &&
					myPort == otPort &&
					myPath.equalsIgnoreCase(otPath) &&
					myName.equalsIgnoreCase(otName)) return true; 
		}		
		return false;
	}
	
	/**
	 * True when the given URI has the same host, ignoring case, and the same port; type, path and
	 * name are not compared. A null argument throws NullPointerException.
	 */
	public boolean isLocal(GDSCURI uri) {
		String host = getHost();
		int port = getPort();
		if (host.equalsIgnoreCase(uri.getHost()) && port == uri.getPort()) return true;
		return false;		
	}	
	
	/**
	 * The getters map an absent part to "", so callers can compare without null checks; getPort
	 * instead yields -1 for no port.
	 */
	public String getType() {
		if (uriDelegate.getScheme() == null) return "";
		return uriDelegate.getScheme();
	}
	
	/**
	 * Returns the query still percent-encoded as the URI constructors quoted it, for example a
	 * space as %20; getPath returns it decoded.
	 */
	public String getRawPath() {
		if (uriDelegate.getRawQuery() == null) return "";
		return uriDelegate.getRawQuery();
	}
	
	public String getPath() {
		if (uriDelegate.getQuery() == null) return "";
		return uriDelegate.getQuery();
	}
	
	public String getName() {
		if (uriDelegate.getFragment() == null) return "";
		return uriDelegate.getFragment();
	}
	
	/**
	 * Same encoded-versus-decoded split as getRawPath, applied to the fragment.
	 */
	public String getRawName() {
		if (uriDelegate.getRawFragment() == null) return "";
		return uriDelegate.getRawFragment();
	}
	
	public int getPort() {
		return uriDelegate.getPort();
	}
	
	public String getHost() {
		if (uriDelegate.getHost() == null) return "";
		return uriDelegate.getHost();
	}
	
	/**
	 * Returns the value cached at construction rather than recomputing it from the delegate.
	 */
	public int hashCode() {
		return hashCodeValue;	
	}
	
	protected URI getDelegate() {
		return uriDelegate;
	}
	
	public String toString() {
		return uriDelegate.toString();
	}
	
	public String toDetail() {
		// Shows the decoded parts one per line, with absent parts printed as empty and a missing
		// port as -1.
		StringBuffer sb = new StringBuffer();
		sb.append("Type: "	+ getType());
		sb.append("\nHost: "+ getHost());
		sb.append("\nPort: "+ getPort());
		sb.append("\nPath: "+ getPath());
		sb.append("\nName: "+ getName());
		sb.append("\nhashCode: "+ hashCode());
		sb.append("\n");
		return sb.toString();
	}
	
	public static void main(String [] args) {
		// Manual exercise that prints URIs built with spaces, symbols, and empty or null parts,
		// then checks equals, string parsing and a serialization round trip.
		GDSCURI uri = new GDSCURI("trail", "myhost", -1, "/path to host", "myname");
		uri = new GDSCURI("trail","myhost",-1,"c:/test/path",null);
		System.err.println("uri: " + uri.toDetail());
		uri = new GDSCURI("trail","myhost",-1,"c:/test/path","my other name");
		System.err.println("uri: " + uri.toDetail());
		uri = new GDSCURI("trail","myhost",-1,"$?something.hi","my other name");
		System.err.println("uri: " + uri.toDetail());
		uri = new GDSCURI("trail","myhost",-1,"?something.hi","my other name");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail","myhost",-1,"/path to host",null);
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", -1, "/path to host", "");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", -1, null, "myname");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", -1, "", "myname");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", 20, "", "");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", 20, null, null);
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail","myhost",-1,null,null);
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail","myhost",-1,null,")(@&#(!@*U");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail","myhost",-1,null,"_+_@_@+#)+!)$U");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail","myhost",-1,"/()#(*$#()(*^&@^!&*^?>><:","_+_@_@+#)+!)$U");
		System.err.println("uri: " + uri.toDetail());

		uri = new GDSCURI(null,"myhost",-1,null,"name for null");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI(null,null,-1,null,"name for null");
		System.err.println("uri: " + uri.toDetail());

		uri = new GDSCURI("",null,-1,null,"name for null");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("","",-1,"","final name for null");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("","",-1,"a/path/for null",null);
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("","",-1,"a/path/for null","stuff");
		System.err.println("uri: " + uri.toDetail());
		
		uri = new GDSCURI("trail",null,-1,"a/path/for null",null);
		System.err.println("local trail uri? : " + uri);
		System.err.println("local trail uri? : " + uri.toDetail());
		
		uri = new GDSCURI("trail", "myhost", 20, null, null);
		System.err.println("uri: " + uri.toDetail());

		try {
			// Object.clone throws CloneNotSupportedException for a class that does not implement
			// Cloneable, so the catch below reports whatever comes out here.
			System.err.println("clone of uri: " + ((GDSCURI) uri.clone()).toDetail());			
		}
		catch (Exception e) {
			System.err.println("Exception: " + e);			
		}
		
		uri = new GDSCURI("trail", "myhost", 20, null, null);
		System.err.println("equals (should be true): " + uri.equals(new GDSCURI("trail", "myhost", 20, null, null)));		
		System.err.println("equals (should be false): "+ uri.equals(new GDSCURI("stuff", "myhost", 20, null, null)));
		
		try {
			
			uri = getManagerURI("host", 7667);
			System.err.println("uri: " + uri.toDetail());
			
			uri = new GDSCURI("manager://host:7667");
			System.err.println("uri: " + uri.toDetail());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			uri = new GDSCURI("trail", "myhost", 8282, "c:/test/path", "my other name");  
			System.err.println("Ser. a uri to a buffer. URI:" + uri);
			System.err.println("Detail: " + uri.toDetail());
			
			// Both fields are written, so the object read back prints the same parts and hash code
			// as the one written.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);			
			oos.writeObject(uri);
			oos.close();
			
			System.err.println("Read it in");
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			GDSCURI n = (GDSCURI)ois.readObject();
			
			System.err.println("uri is: " + n);
			System.err.println("Detail: " + n.toDetail());
		}
		catch(Exception e)  {
			e.printStackTrace();
		}
		
		// Builds a manager URI whose host contains an underscore, outside the try blocks, so any
		// exception from the URI constructors ends main.
		uri = getManagerURI("something_something", 1234);
		System.err.println("Manager with underscore: " + uri);
		
	}
}
