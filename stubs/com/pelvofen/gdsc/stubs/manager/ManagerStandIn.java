/*
 * Stand-in for the host's manager process (the "manager" on each monitored host and the command
 * interpreter sessions it hands out), which is not rebuilt: the real one is a server that commands
 * other machines. This small TCP server speaks the protocol of the project's own client,
 * com.pelvofen.gdsc.server.net.ggsci.Connection (handshake "GUI\tSTART\tGGSCI\t" answered with
 * "OK PORT <n>" on the same port, u16-length framed requests and replies, <MORE> chunking,
 * PUTFILE/GETFILE), and answers the commands the server sends from its own state: the manager MGR
 * and the extracts and replicats added to it, their trails, parameter files and run reports (all
 * kept in memory under a virtual home, the working directory), the database tables named in an
 * optional file, and an event list delivered once per session through ALLSTAT.
 *
 * Run: java -cp target/classes:<dependencies> com.pelvofen.gdsc.stubs.manager.ManagerStandIn
 *      [host (127.0.0.1)] [port (7809, 0 = any free port)] [tables file: one table a line,
 *      optionally followed by COLUMN:TYPE words]
 */
package com.pelvofen.gdsc.stubs.manager;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;

public class ManagerStandIn {

	static final String EXTRACT = "EXTRACT", REPLICAT = "REPLICAT", MANAGER = "MANAGER";
	static final String RUNNING = "RUNNING", STOPPED = "STOPPED", ABENDED = "ABENDED";
	static final List<String> EXT_SOURCES = Arrays.asList("tranlog", "ggslog", "tmfaudit", "logtrailsource", "exttrailsource", "extfilesource");
	static final List<String> REP_SOURCES = Arrays.asList("exttrail", "extfile", "logtrail", "logfile");
	static final List<String> EXT_TASKS = Arrays.asList("sourceistable", "sourceisfile", "specialrun");
	static final List<String> REP_TASKS = Arrays.asList("specialrun");
	static final int MAX_REPLY = 32700, MAX_EVENTS = 10000;
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	static final String STARS = "***********************************************************************";

	private final String host;
	private final int requestedPort;
	private final String home = System.getProperty("user.dir").replace('\\', '/');
	private ServerSocket server;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	// All state below is guarded by this.
	private final Map<String, List<String>> tables = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Proc> procs = new LinkedHashMap<String, Proc>();
	private final Map<String, Trail> trails = new LinkedHashMap<String, Trail>();
	private final Map<String, String> files = new HashMap<String, String>();
	private final LinkedList<Event> events = new LinkedList<Event>();
	private long eventSeq;
	private final Set<String> trandata = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Date> checkpointTables = new TreeMap<String, Date>(String.CASE_INSENSITIVE_ORDER);

	/** A manager, extract or replicat group with its run history (one report per run). */
	static class Proc {
		final String type, name;
		final Date added = new Date();
		String status = STOPPED, dsType = "", ds = "", taskType = "", description = "";
		Date statusTime = new Date(), startTime, latestSince;
		final Map<String, String> options = new LinkedHashMap<String, String>();
		final List<List<String>> runs = new ArrayList<List<String>>();

		Proc(String type, String name) { this.type = type; this.name = name; }
		boolean running() { return RUNNING.equals(status); }
		String label() { return MANAGER.equals(type) ? "MANAGER" : type + " " + name; }
		void report(String line) { if (!runs.isEmpty()) runs.get(runs.size() - 1).add(ts(new Date()) + "  " + line); }
	}

	static class Trail {
		final String path;
		final boolean remote;
		String extract;
		long mb = 5, seqno, rba;

		Trail(String path, boolean remote) { this.path = path; this.remote = remote; }
	}

	static class Event {
		final long seq;
		final Date time = new Date();
		final String name, type, level, number, text;

		Event(long seq, Proc p, String level, String number, String text) {
			this.seq = seq; this.name = p.name; this.type = p.type; this.level = level; this.number = number; this.text = text;
		}
	}

	/** A failed command: the reply status and the text ("ERROR: ..."). */
	static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		Fail(int status, String msg) { super(msg); this.status = status; }
	}

	static Fail fail(String msg) { return new Fail(9, "ERROR: " + msg); }

	public ManagerStandIn(String host, int port, String tablesFile) throws IOException {
		this.host = host;
		this.requestedPort = port;
		if (tablesFile != null) {
			for (String line : Files.readAllLines(Paths.get(tablesFile), Charset.forName("UTF-8"))) {
				String[] w = line.trim().split("\\s+");
				if (w[0].length() > 0 && !w[0].startsWith("#"))
					tables.put(w[0], new ArrayList<String>(Arrays.asList(w).subList(1, w.length)));
			}
		}
	}

	/** Creates a stand-in, binds it (port 0 picks a free port, see {@link #getPort()}) and starts it. */
	public static ManagerStandIn start(String host, int port, String tablesFile) throws IOException {
		ManagerStandIn m = new ManagerStandIn(host, port, tablesFile);
		m.start();
		return m;
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, requestedPort), 50);
		Proc mgr = new Proc(MANAGER, "MGR");
		procs.put(mgr.name, mgr);
		files.put(paramPath(mgr), "PORT " + getPort() + "\n");
		startRun(mgr, "");
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket s = server.accept();
						open.add(s);
						Thread t = new Thread(new Session(s), "manager-standin-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop(), or a failed accept: the loop condition decides
					}
				}
			}
		}, "manager-standin-acceptor");
		acceptor.start();
	}

	public int getPort() { return server.getLocalPort(); }

	public void stop() {
		closeQuietly(server);
		for (Socket s : new ArrayList<Socket>(open)) closeQuietly(s);
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7809;
		ManagerStandIn m = start(host, port, args.length > 2 ? args[2] : null);
		System.out.println("Manager stand-in listening on " + host + ":" + m.getPort() + " (home " + m.home + ", "
				+ m.tables.size() + " tables); stop with Ctrl-C");
	}

	// ------------------------------------------------------------------ sessions and framing

	/** One connection: either the handshake (answered, then closed) or an interpreter session. */
	private class Session implements Runnable {
		final Socket socket;
		long cursor;
		int maxLen = MAX_REPLY, moreStatus;
		String more, putPath, dbUser, cmdUser, format = "1";
		StringBuilder putBody;

		Session(Socket socket) {
			this.socket = socket;
			synchronized (ManagerStandIn.this) { cursor = eventSeq; }
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				OutputStream out = socket.getOutputStream();
				boolean first = true;
				while (true) {
					byte[] b = new byte[in.readUnsignedShort()];
					in.readFully(b);
					String msg = new String(b, LATIN1);
					if (first && msg.startsWith("GUI\tSTART\tGGSCI")) {
						send(out, "OK PORT " + getPort());
						return;
					}
					first = false;
					send(out, handle(msg));
				}
			} catch (IOException eofOrClosed) {
				// the client went away
			} finally {
				open.remove(socket);
				closeQuietly(socket);
			}
		}

		String handle(String msg) {
			int i = msg.indexOf("<MSG>");
			String header = i < 0 ? "" : msg.substring(0, i), body = i < 0 ? msg : msg.substring(i + 5);
			boolean moreFlag = header.contains("<MORE>");
			String m = token(header, "<MAXLEN>");
			maxLen = m.matches("\\d{4,5}") ? Math.min(MAX_REPLY, Integer.parseInt(m)) : MAX_REPLY;
			format = token(header, "<FORMAT>");
			cmdUser = header.contains("<DBCMD>") && token(header, "<DBUSER>").length() > 0 ? token(header, "<DBUSER>") : null;
			if (putPath != null) return putChunk(body, moreFlag);
			if (body.trim().length() == 0) {
				if (moreFlag) return more == null ? "<STATUS>9<MSG>ERROR: No more data to send." : chunk(moreStatus, more);
				more = null;
				return "<STATUS>7<MSG>Request cancelled.";
			}
			more = null;
			String cmd = body.trim();
			try {
				if (word(cmd, 0).equalsIgnoreCase("PUTFILE")) return putStart(cmd.substring(7), moreFlag);
				String text;
				synchronized (ManagerStandIn.this) { text = exec(this, cmd); }
				return chunk(0, text);
			} catch (Fail f) {
				return chunk(f.status, f.getMessage());
			} catch (RuntimeException e) {
				return chunk(9, "ERROR: " + e);
			}
		}

		/** Cuts a reply into chunks of at most MAXLEN, never next to whitespace (the client trims each). */
		String chunk(int status, String text) {
			text = text.trim();
			int room = maxLen - 20;
			if (text.length() <= room) {
				more = null;
				return "<STATUS>" + status + "<MSG>" + text;
			}
			int cut = room;
			while (cut > room / 2 && (Character.isWhitespace(text.charAt(cut - 1)) || Character.isWhitespace(text.charAt(cut))))
				cut--;
			more = text.substring(cut);
			moreStatus = status;
			return "<STATUS>" + status + "<MORE><MSG>" + text.substring(0, cut);
		}

		String putStart(String spec, boolean moreFlag) throws Fail {
			String path = resolve(spec);
			if (!moreFlag) throw fail("PUTFILE expects the file to follow (header flag <MORE>).");
			boolean exists;
			synchronized (ManagerStandIn.this) { exists = files.containsKey(path); }
			putPath = path;
			putBody = new StringBuilder();
			return "<STATUS>" + (exists ? 1 : 0) + "<MORE><MSG>" + (exists ? "File " + path + " exists." : "Ready to receive " + path + ".");
		}

		String putChunk(String body, boolean moreFlag) {
			String path = putPath;
			if (moreFlag && body.length() > 0) {
				putBody.append(body);
				return "<STATUS>0<MSG>Received " + putBody.length() + " characters.";
			}
			String content = putBody.append(body).toString();
			putPath = null;
			putBody = null;
			if (moreFlag || content.length() == 0) return "<STATUS>7<MSG>PUTFILE cancelled; " + path + " left unchanged.";
			synchronized (ManagerStandIn.this) { files.put(path, content); }
			return "<STATUS>0<MSG>File " + path + " written (" + content.length() + " characters).";
		}
	}

	/** Writes u16 length + bytes; replies are 7-bit ASCII (anything else becomes '?'). */
	static void send(OutputStream out, String s) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(s.length() + 2);
		new DataOutputStream(buf).writeShort(s.length());
		for (char c : s.toCharArray())
			buf.write((c >= 32 && c < 127) || c == '\n' || c == '\r' || c == '\t' ? c : '?');
		out.write(buf.toByteArray());
		out.flush();
	}

	static void closeQuietly(Closeable c) {
		try { c.close(); } catch (IOException ignored) { /* already closed */ }
	}

	/** The value following a header token, up to the next '<'; "" when absent. */
	static String token(String header, String tok) {
		int i = header.indexOf(tok);
		if (i < 0) return "";
		int end = header.indexOf('<', i + tok.length());
		return header.substring(i + tok.length(), end < 0 ? header.length() : end);
	}

	// ------------------------------------------------------------------ command dispatch

	String exec(Session s, String cmd) throws Fail {
		String verb = cmd.split("[\\s,]", 2)[0], rest = cmd.substring(verb.length()).trim();
		verb = verb.toUpperCase();
		String second = kind(word(rest, 0));
		if (Arrays.asList("ADD", "DELETE", "INFO", "CLEANUP").contains(verb) && (second.equals("TRANDATA") || second.equals("CHECKPOINTTABLE")))
			return database(s, verb, second, head(split(rest))[1]);
		if (verb.equals("ALLSTAT")) return allstat(s, split(rest));
		if (Arrays.asList("START", "STOP", "KILL", "CLEANUP", "SEND").contains(verb)) return control(verb, split(rest));
		if (verb.equals("REFRESH") && second.equals(MANAGER)) return refresh();
		if (Arrays.asList("ADD", "ALTER", "DELETE").contains(verb)) return object(verb, split(rest));
		if (verb.equals("INFO")) return info(split(rest));
		if (verb.equals("STATUS")) return status(split(rest));
		if (verb.equals("LAG")) return lag(split(rest));
		if (verb.equals("VIEW") && second.equals("REPORT")) return report(rest.substring(6).trim());
		if (verb.equals("STATS")) return stats(split(rest));
		if (verb.equals("GETFILE")) return getFile(rest);
		if (verb.equals("VERSIONS")) return versions(s);
		if (verb.equals("SHOW")) return show();
		if (verb.equals("DBLOGIN")) return dblogin(s, split(rest));
		if (verb.equals("LIST") && second.equals("TABLES")) return listTables(s, rest.substring(6).trim());
		if (verb.equals("CAPTURE") && second.equals("TABLEDEFS")) return tabledefs(s, rest.substring(9).trim());
		throw fail("Invalid command: " + cmd);
	}

	// ------------------------------------------------------------------ ALLSTAT

	String allstat(Session s, List<String> opts) throws Fail {
		int max = Integer.MAX_VALUE;
		for (String o : opts) {
			String k = word(o, 0).toUpperCase(), v = o.substring(word(o, 0).length()).trim();
			try {
				if (k.equals("MAXERRORS")) max = Integer.parseInt(v);
				else if (k.equals("FIRSTERRORTIME")) {
					long first = parseTs(v.length() > 19 ? v.substring(0, 19) : v).getTime();
					s.cursor = events.isEmpty() ? eventSeq : events.getFirst().seq - 1;
					for (Event e : events)
						if (e.time.getTime() / 1000 <= first / 1000) s.cursor = e.seq;
				}
			} catch (NumberFormatException e) {
				throw fail("Invalid ALLSTAT option: " + o);
			}
		}
		Date now = new Date();
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<allstat instanceName=\"").append(esc(host + ":" + getPort()))
				.append("\" timestamp=\"").append(ts(now)).append("\">\n<processes>\n");
		for (Proc p : procs.values()) {
			boolean mgr = MANAGER.equals(p.type);
			// lastCheckpointLag is a fixed 00:00:00 for every group, and lastRecordTime is simply
			// the current time while the group runs, whereas a real manager reports the values
			// from the group's checkpoints.
			el(b.append("<process>"), "processName", p.name, "processType", p.type, "lastStatus", p.status, "startTimestamp",
					p.startTime == null ? "" : ts(p.startTime), "statusTimestamp", ts(p.statusTime), "lastCheckpointLag", mgr ? "" : "00:00:00",
					"lastRecordTime", mgr || p.startTime == null ? "" : ts(p.running() ? now : p.statusTime), "dataSourceType", p.dsType,
					"dataSource", p.ds, "paramFile", paramPath(p), "description", p.description, "taskType", p.taskType).append("</process>\n");
		}
		b.append("</processes>\n<errors>\n");
		for (Event e : events) {
			if (e.seq <= s.cursor) continue;
			if (max-- <= 0) break;
			el(b.append("<error>"), "processName", e.name, "processType", e.type, "sourceTimestamp", ts(e.time), "errorLevel", e.level,
					"errorNumber", e.number, "errorText", e.text).append("</error>\n");
			s.cursor = e.seq;
		}
		return b.append("</errors>\n</allstat>").toString();
	}

	/** Appends elements given as tag, value, tag, value, ... */
	static StringBuilder el(StringBuilder b, String... tagValues) {
		for (int i = 0; i < tagValues.length; i += 2)
			b.append('<').append(tagValues[i]).append('>').append(esc(tagValues[i + 1])).append("</").append(tagValues[i]).append('>');
		return b;
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").toCharArray())
			b.append(c > 126 ? "&#" + (int) c + ";" : String.valueOf(c));
		return b.toString();
	}

	void event(Proc p, String level, String number, String text) {
		events.add(new Event(++eventSeq, p, level, number, text));
		while (events.size() > MAX_EVENTS) events.removeFirst();
	}

	// ------------------------------------------------------------------ process control

	String control(String verb, List<String> a) throws Fail {
		String[] h = head(a);
		String type = kind(h[0]);
		if (!type.equals(EXTRACT) && !type.equals(REPLICAT) && !type.equals(MANAGER))
			throw fail(verb + " is not valid for " + h[0] + ".");
		Proc p = proc(type, h[1]), mgr = procs.get("MGR");
		String args = join(a.subList(Math.min(1, a.size()), a.size()), ", ");
		mgr.report("Command received from GGSCI (" + verb + " " + p.label() + (args.length() > 0 ? ", " + args : "") + ").");
		boolean isMgr = p == mgr;
		if (verb.equals("START")) {
			if (p.running()) throw fail(p.label() + " is already running.");
			if (!isMgr && !mgr.running()) throw fail("Manager is not running; cannot start " + p.label() + ".");
			startRun(p, args);
			return isMgr ? "Manager started." : "Sending START request to MANAGER ...\n" + p.label() + " starting";
		}
		if (verb.equals("STOP")) {
			if (!p.running()) return p.label() + " is already stopped.";
			endRun(p, STOPPED, "stopped normally", "INFO", "2");
			return "Sending STOP request to " + p.label() + " ...\nRequest processed." + (isMgr ? "\nManager stopped." : "");
		}
		if (isMgr) throw fail(verb + " is not valid for MANAGER.");
		if (verb.equals("KILL")) {
			if (!p.running()) throw fail(p.label() + " is not running.");
			endRun(p, ABENDED, "killed", "WARNING", "3");
			return "Sending KILL request to MANAGER ...\nKilled process for " + p.label() + ".";
		}
		if (verb.equals("CLEANUP")) {
			if (p.running()) throw fail(p.label() + " is running; stop it before CLEANUP.");
			int keep = 1;
			if (a.size() > 1 && word(a.get(1), 0).equalsIgnoreCase("SAVE")) keep = (int) num(word(a.get(1), 1));
			int removed = Math.max(0, p.runs.size() - keep);
			p.runs.subList(0, removed).clear();
			return "Deleted " + removed + " run history records of " + p.label() + ".";
		}
		// SEND
		String msg = a.size() > 1 ? a.get(1) : "", what = word(msg, 0).toUpperCase();
		if (!p.running()) throw fail("sending message to " + p.label() + " (Connection refused).");
		p.report("Received " + what + " request.");
		String head = "Sending " + what + " request to " + p.label() + " ...\n";
		if (what.equals("STATUS"))
			return head + p.label() + "\n  Current status: Recovery complete: At EOF\n  Running since: " + ts(p.startTime);
		if (what.equals("REPORT")) return head + "Request processed.\nReport written to " + rptPath(p.name, 0) + ".";
		if (what.equals("STOP")) {
			endRun(p, STOPPED, "stopped by SEND " + what, "INFO", "2");
			return head + "Request processed.";
		}
		return head + "ERROR: Unrecognized command (" + msg + ").";
	}

	String refresh() throws Fail {
		Proc mgr = procs.get("MGR");
		if (!mgr.running()) throw fail("Manager is not running.");
		mgr.report("Parameters refreshed from " + paramPath(mgr) + ".");
		event(mgr, "INFO", "8", "Manager parameters refreshed.");
		return "Sending REFRESH request to MANAGER ...\nManager parameters refreshed.";
	}

	/**
	 * Starting only appends a new report and sets RUNNING when the in-memory map holds a parameter
	 * file; no program is launched and the parameters are not checked, whereas a real manager
	 * starts the group's process.
	 */
	void startRun(Proc p, String args) {
		Date now = new Date();
		List<String> r = new ArrayList<String>();
		r.addAll(Arrays.asList(STARS, "** Report of " + p.label() + ", manager stand-in at " + host + ":" + getPort(), STARS,
				"Starting at " + ts(now) + (args.length() > 0 ? " with arguments: " + args : "")));
		p.runs.add(r);
		p.startTime = p.statusTime = p.latestSince = now;
		String prm = files.get(paramPath(p));
		if (prm == null) {
			p.status = ABENDED;
			p.report("Parameter file " + paramPath(p) + " does not exist. Abending.");
			event(p, "ERROR", "4", p.label() + " abended: parameter file " + paramPath(p) + " does not exist.");
			return;
		}
		r.addAll(Arrays.asList("", "Parameters (" + paramPath(p) + "):"));
		r.addAll(Arrays.asList(prm.split("\n")));
		r.add("");
		p.status = RUNNING;
		p.report(p.label() + " started.");
		event(p, "INFO", "1", p.label() + " started.");
	}

	void endRun(Proc p, String status, String why, String level, String number) {
		p.status = status;
		p.statusTime = new Date();
		p.report(p.label() + " " + why + ".");
		event(p, level, number, p.label() + " " + why + ".");
	}

	// ------------------------------------------------------------------ add / alter / delete

	String object(String verb, List<String> a) throws Fail {
		String[] h = head(a);
		String type = kind(h[0]);
		List<String> opts = a.subList(Math.min(1, a.size()), a.size());
		if (type.equals("EXTTRAIL") || type.equals("RMTTRAIL")) return trail(verb, type, h[1], opts);
		if (!type.equals(EXTRACT) && !type.equals(REPLICAT))
			throw fail(verb + " is not valid for " + (h[0].length() == 0 ? "nothing" : h[0]) + ".");
		String name = h[1].toUpperCase();
		if (verb.equals("ADD")) {
			if (!name.matches("[A-Z0-9_]+")) throw fail("Invalid group name: " + h[1]);
			if (procs.containsKey(name)) throw fail(procs.get(name).label() + " already exists.");
			Proc p = new Proc(type, name);
			applyOptions(p, opts);
			if (p.dsType.length() == 0 && p.taskType.length() == 0)
				throw fail("ADD " + type + " needs a data source or task type.");
			procs.put(name, p);
			event(p, "INFO", "5", p.label() + " added.");
			return type + " added.";
		}
		Proc p = proc(type, name);
		if (p.running()) throw fail(p.label() + " is running; stop it before " + verb + ".");
		if (verb.equals("ALTER")) {
			applyOptions(p, opts);
			event(p, "INFO", "6", p.label() + " altered.");
			return type + " altered.";
		}
		procs.remove(name);
		for (Iterator<Trail> i = trails.values().iterator(); i.hasNext();)
			if (name.equals(i.next().extract)) i.remove();
		event(p, "INFO", "7", p.label() + " deleted.");
		return "Deleted " + p.label() + ".";
	}

	void applyOptions(Proc p, List<String> opts) throws Fail {
		boolean ext = p.type.equals(EXTRACT);
		for (String o : opts) {
			String k = word(o, 0).toLowerCase(), v = o.substring(word(o, 0).length()).trim();
			if (k.length() == 0) continue;
			if ((ext ? EXT_SOURCES : REP_SOURCES).contains(k)) {
				if ((k.startsWith("ext") || k.startsWith("log")) && v.length() == 0)
					throw fail(k.toUpperCase() + " needs a file name.");
				p.dsType = k; p.ds = v; p.taskType = "";
			} else if ((ext ? EXT_TASKS : REP_TASKS).contains(k)) {
				p.taskType = k; p.dsType = ""; p.ds = v;
			} else if (k.equals("vam") && ext) {
				p.dsType = "VAM External Interface"; p.ds = v;
			} else if (k.equals("description"))
				p.description = v.replaceAll("^\"|\"$", "");
			else p.options.put(k.toUpperCase(), v);
		}
	}

	String trail(String verb, String type, String path, List<String> opts) throws Fail {
		if (path.length() == 0) throw fail(verb + " " + type + " needs a trail name.");
		Trail t = trails.get(path);
		if (verb.equals("ADD")) {
			if (t != null) throw fail("Trail " + path + " already exists.");
			t = new Trail(path, type.equals("RMTTRAIL"));
		} else if (t == null || t.remote != type.equals("RMTTRAIL"))
			throw fail(type + " " + path + " does not exist.");
		else if (verb.equals("DELETE")) {
			trails.remove(path);
			return "Deleting extract trail " + path + " for extract " + t.extract + ".";
		}
		String extract = t.extract;
		long mb = t.mb, seqno = t.seqno, rba = t.rba;
		for (String o : opts) {
			String k = word(o, 0).toUpperCase(), v = word(o, 1);
			if (k.equals("EXTRACT")) extract = proc(EXTRACT, v).name;
			else if (k.equals("MEGABYTES")) mb = num(v);
			else if (k.equals("SEQNO") || k.equals("EXTSEQNO")) seqno = num(v);
			else if (k.equals("RBA") || k.equals("EXTRBA")) rba = num(v);
			else if (k.length() > 0) throw fail("Invalid option for " + verb + " " + type + ": " + o);
		}
		if (extract == null) throw fail(verb + " " + type + " needs EXTRACT <group>.");
		t.extract = extract; t.mb = mb; t.seqno = seqno; t.rba = rba;
		trails.put(path, t);
		return type + (verb.equals("ADD") ? " added." : " altered.");
	}

	// ------------------------------------------------------------------ views

	String info(List<String> a) throws Fail {
		String[] h = head(a);
		String type = kind(h[0]);
		boolean detail = has(a, "DETAIL"), tasks = has(a, "TASKS") || has(a, "ALLPROCESSES");
		StringBuilder b = new StringBuilder();
		if (type.equals("ALL")) {
			b.append(String.format("%-12s%-12s%-12s%-14s%s%n%n", "Program", "Status", "Group", "Lag at Chkpt", "Time Since Chkpt"));
			for (Proc p : procs.values())
				if (p.taskType.length() == 0)
					b.append(String.format("%-12s%-12s%-12s%-14s%s%n", p.type, p.status, MANAGER.equals(p.type) ? "" : p.name,
							MANAGER.equals(p.type) ? "" : "00:00:00", MANAGER.equals(p.type) ? "" : hms(p.statusTime)));
			return b.toString();
		}
		if (type.equals(MANAGER)) return managerStatus();
		if (type.equals("EXTTRAIL") || type.equals("RMTTRAIL")) {
			for (Trail t : trails.values())
				if (t.remote == type.equals("RMTTRAIL") && glob(h[1], t.path))
					b.append(String.format("%20s %s%n%20s %s%n%20s %d%n%20s %d%n%20s %d%n%n", "Extract Trail:", t.path, "Extract:", t.extract,
							"Seqno:", t.seqno, "RBA:", t.rba, "File Size:", t.mb));
			if (b.length() == 0) throw fail(type + " " + h[1] + " does not exist.");
			return b.toString();
		}
		for (Proc p : matching(type, h[1], tasks)) b.append(infoProcess(p, detail)).append('\n');
		return b.toString();
	}

	String infoProcess(Proc p, boolean detail) {
		StringBuilder b = new StringBuilder(String.format("%-11s%-10s", p.type, p.name));
		b.append(p.startTime == null ? "Initialized   " + ts(p.added) : "Last Started " + ts(p.startTime)).append("   Status ").append(p.status).append('\n');
		if (p.description.length() > 0) b.append("Description          \"").append(p.description).append("\"\n");
		if (p.taskType.length() > 0) b.append("Task                 ").append(p.taskType.toUpperCase()).append('\n');
		else
			b.append("Checkpoint Lag       00:00:00 (updated ").append(hms(p.statusTime)).append(" ago)\n").append("Data Source          ")
					.append(p.dsType).append(p.ds.length() > 0 ? " " + p.ds : "").append('\n');
		if (!detail) return b.toString();
		b.append(String.format("%n  Target Trails:%n%n  %-40s %10s %10s %10s%n", "Trail Name", "Seqno", "RBA", "Max MB"));
		for (Trail t : trails.values())
			if (p.name.equals(t.extract))
				b.append(String.format("  %-40s %10d %10d %10d%n", t.path + (t.remote ? " (remote)" : ""), t.seqno, t.rba, t.mb));
		for (Map.Entry<String, String> o : p.options.entrySet())
			b.append(String.format("%n  Option %-12s %s", o.getKey(), o.getValue()));
		return b.append(String.format("%n  Parameter file   %s%s%n  Report file      %s%n  Runs on record   %d%n", paramPath(p),
				files.containsKey(paramPath(p)) ? "" : " (missing)", rptPath(p.name, 0), p.runs.size())).toString();
	}

	String managerStatus() {
		return procs.get("MGR").running() ? "Manager is running (IP port " + host + "." + getPort() + ")." : "Manager is DOWN!";
	}

	String status(List<String> a) throws Fail {
		String[] h = head(a);
		String type = kind(h[0]);
		if (type.equals(MANAGER)) return managerStatus();
		StringBuilder b = new StringBuilder();
		for (Proc p : matching(type, h[1], has(a, "TASKS"))) b.append(p.label()).append(": ").append(p.status).append('\n');
		return b.toString();
	}

	String lag(List<String> a) throws Fail {
		String[] h = head(a);
		StringBuilder b = new StringBuilder();
		for (Proc p : matching(kind(h[0]), h[1], false)) {
			if (!p.running()) throw fail("sending message to " + p.label() + " (Connection refused).");
			// Lag is always reported as 0 seconds at end of file for each running group, whereas a
			// real manager asks the group for its measured lag.
			b.append("Sending GETLAG request to ").append(p.label()).append(" ...\nLast record lag: 0 seconds.\nAt EOF, no more records to process.\n\n");
		}
		return b.toString();
	}

	/** VIEW REPORT NAME is the current run; NAME<n> the (n+1)-th older one, as the client pages. */
	String report(String spec) throws Fail {
		String n = spec.toUpperCase();
		Proc p = procs.get(n);
		int gen = 0;
		for (int i = n.length() - 1; p == null && i > 0 && Character.isDigit(n.charAt(i)); i--) {
			p = procs.get(n.substring(0, i));
			gen = p == null ? 0 : Integer.parseInt(n.substring(i)) + 1;
		}
		if (p == null || gen >= p.runs.size())
			throw new Fail(3, "ERROR: Report file " + (p == null ? rptPath(n, 0) : rptPath(p.name, gen)) + " does not exist.");
		return join(p.runs.get(p.runs.size() - 1 - gen), "\n");
	}

	String stats(List<String> a) throws Fail {
		String[] h = head(a);
		Proc p = proc(kind(h[0]), h[1]);
		if (MANAGER.equals(p.type)) throw fail("STATS is not valid for MANAGER.");
		if (!p.running()) throw fail("sending message to " + p.label() + " (Connection refused).");
		List<String> groups = new ArrayList<String>();
		String spec = "*", rate = null;
		boolean totalsOnly = false, reset = false;
		for (String o : a.subList(1, a.size())) {
			String k = word(o, 0).toUpperCase(), v = o.substring(word(o, 0).length()).trim();
			if (Arrays.asList("TOTAL", "DAILY", "HOURLY", "LATEST").contains(k)) groups.add(k);
			else if (k.equals("TABLE") || k.equals("TOTALSONLY")) {
				spec = v;
				totalsOnly = k.equals("TOTALSONLY");
			} else if (k.equals("REPORTRATE"))
				rate = v.toUpperCase();
			else if (k.equals("RESET")) reset = true;
		}
		if (groups.isEmpty()) groups = Arrays.asList("TOTAL", "DAILY", "HOURLY", "LATEST");
		Date now = new Date();
		StringBuilder b = new StringBuilder("Sending STATS request to " + p.label() + " ...\n\nStart of Statistics at " + ts(now) + ".\n");
		for (Trail t : trails.values())
			if (p.name.equals(t.extract)) b.append("\nOutput to ").append(t.path).append(":\n");
		List<String[]> maps = new ArrayList<String[]>();
		for (String[] m : tablesIn(files.get(paramPath(p))))
			if (glob(spec, m[0])) maps.add(m);
		if (maps.isEmpty()) b.append("\nNo database operations have been performed.\n");
		else if (totalsOnly) maps = Collections.singletonList(new String[] { spec + " (" + maps.size() + " tables)", "" });
		for (String[] m : maps) {
			b.append(totalsOnly ? "\nTotals for " + m[0] : (p.type.equals(EXTRACT) ? "\nExtracting from " : "\nReplicating from ") + m[0] + " to " + m[1])
					.append(":\n");
			for (String g : groups) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0);
				if (g.equals("DAILY")) c.set(Calendar.HOUR_OF_DAY, 0);
				Date since = g.equals("TOTAL") ? p.startTime : g.equals("LATEST") ? p.latestSince : c.getTime().after(p.startTime) ? c.getTime() : p.startTime;
				b.append("\n*** ").append(g.equals("TOTAL") ? "Total" : g.equals("LATEST") ? "Latest" : g.equals("DAILY") ? "Daily" : "Hourly")
						.append(" statistics since ").append(ts(since)).append(" ***\n");
				for (String op : new String[] { "inserts", "updates", "deletes", "discards", "operations" })
					b.append(String.format("\tTotal %-36s %12s%n", op, "0.00"));
				if (rate != null)
					b.append(String.format("\tOperations per %-27s %12s%n", rate.startsWith("H") ? "hour" : rate.startsWith("M") ? "minute" : "second", "0.00"));
			}
		}
		if (reset) p.latestSince = now;
		return b.append("\nEnd of Statistics.\n").toString();
	}

	/** TABLE x; and MAP x, TARGET y; statements of a parameter file, as {source, target}. */
	static List<String[]> tablesIn(String prm) {
		List<String[]> r = new ArrayList<String[]>();
		for (String line : (prm == null ? "" : prm).split("\n")) {
			String l = line.trim(), k = word(l, 0).toUpperCase();
			if (!k.equals("TABLE") && !k.equals("MAP")) continue;
			String src = l.substring(k.length()).split("[,;]")[0].trim();
			int t = l.toUpperCase().indexOf("TARGET ");
			r.add(new String[] { src, t < 0 ? src : l.substring(t + 7).split("[,;]")[0].trim() });
		}
		return r;
	}

	// ------------------------------------------------------------------ files and host profile

	String getFile(String spec) throws Fail {
		String path = resolve(spec), content = files.get(path);
		if (content == null) throw new Fail(3, "ERROR: File " + path + " does not exist.");
		return content;
	}

	/** "PARAMS NAME" is the group's parameter file; other names are paths, relative ones under home. */
	String resolve(String spec) throws Fail {
		String s = spec.trim();
		if (s.length() == 0) throw fail("File name missing.");
		String[] w = s.split("\\s+");
		if (w.length == 2 && w[0].equalsIgnoreCase("PARAMS")) return home + "/dirprm/" + w[1].toLowerCase() + ".prm";
		s = s.replace('\\', '/');
		while (s.startsWith("./")) s = s.substring(2);
		return s.startsWith("/") || s.matches("[A-Za-z]:/.*") ? s : home + "/" + s;
	}

	String paramPath(Proc p) { return home + "/dirprm/" + p.name.toLowerCase() + ".prm"; }

	String rptPath(String name, int gen) { return home + "/dirrpt/" + name + (gen > 0 ? String.valueOf(gen - 1) : "") + ".rpt"; }

	String versions(Session s) {
		String os = System.getProperty("os.name"), arch = System.getProperty("os.arch");
		StringBuilder b = new StringBuilder("Operating System:\n" + os + "\nVersion " + System.getProperty("os.version") + ", Release " + arch
				+ "\nNode: " + host + "\nMachine: " + arch + "\n");
		if (s.dbUser != null || s.cmdUser != null)
			b.append("\nDatabase:\nManager stand-in table list, user ").append(s.dbUser != null ? s.dbUser : s.cmdUser).append("\nVersion 1, ")
					.append(tables.size()).append(" tables\n");
		return b.toString();
	}

	String show() {
		return "Parameter settings:\n\nSET SUBDIRS    ON\nSET DEBUG      OFF\n\nCurrent directory: " + home
				+ "\n\nUsing subdirectories for all process files\n\n" + "Reports (.rpt)                 " + home + "/dirrpt\n"
				+ "Parameters (.prm)              " + home + "/dirprm\n" + "Replicat Checkpoints (.cpr)    " + home + "/dirchk\n"
				+ "Extract Checkpoints (.cpe)     " + home + "/dirchk\n" + "Database Definitions (.def)    " + home + "/dirdef";
	}

	// ------------------------------------------------------------------ database

	String dblogin(Session s, List<String> a) throws Fail {
		Map<String, String> kv = new HashMap<String, String>();
		for (String o : a) kv.put(word(o, 0).toUpperCase(), o.substring(word(o, 0).length()).trim());
		String user = kv.get("USERID"), pwd = kv.get("PASSWORD");
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0)
			throw fail("DBLOGIN needs USERID and PASSWORD.");
		s.dbUser = user + (kv.containsKey("SOURCEDB") ? "@" + kv.get("SOURCEDB") : "");
		return "Successfully logged into database.";
	}

	static void needLogin(Session s) throws Fail {
		if (s.dbUser == null && s.cmdUser == null) throw fail("Not logged into database, use DBLOGIN first.");
	}

	List<String> matchingTables(String spec) {
		List<String> r = new ArrayList<String>();
		for (String t : tables.keySet())
			if (glob(spec.length() == 0 ? "*" : spec, t)) r.add(t);
		return r;
	}

	String listTables(Session s, String spec) throws Fail {
		needLogin(s);
		List<String> names = matchingTables(spec);
		if ("0".equals(s.format)) return names.size() + (names.isEmpty() ? "" : "," + join(names, ","));
		return join(names, "\n") + "\n\nFound " + names.size() + " tables matching list criteria.";
	}

	/** Columns come from the table file as COLUMN:TYPE words; lines are "name typecode length offset". */
	String tabledefs(Session s, String spec) throws Fail {
		needLogin(s);
		String name = spec.split(",")[0].trim();
		List<String> cols = tables.get(name);
		if (cols == null) throw fail("Table " + name + " does not exist.");
		StringBuilder lines = new StringBuilder();
		int offset = 0;
		for (String c : cols) {
			String[] nt = c.split(":", 2);
			String t = nt.length > 1 ? nt[1].toUpperCase() : "VARCHAR";
			// Type codes and lengths come from the type name in the tables file alone (8, 19 or 30
			// bytes), not from the database's own column definitions as a real capture would use.
			int code = t.matches("NUMBER|NUMERIC|INT.*|DECIMAL|FLOAT|DOUBLE|SMALLINT|BIGINT") ? 134 : t.matches("DATE|TIME.*") ? 192 : t.equals("CHAR") ? 0 : 64;
			int len = code == 134 ? 8 : code == 192 ? 19 : 30;
			lines.append(nt[0]).append(' ').append(code).append(' ').append(len).append(' ').append(offset).append('\n');
			offset += len;
		}
		return "Definition for table " + name + "\nRecord length: " + offset
				+ "\nSyskey: 0\nColumns: " + cols.size() + "\n" + lines;
	}

	String database(Session s, String verb, String what, String spec) throws Fail {
		needLogin(s);
		if (spec.length() == 0) throw fail(verb + " " + what + " needs a table name.");
		StringBuilder b = new StringBuilder();
		if (what.equals("TRANDATA")) {
			if (verb.equals("CLEANUP")) throw fail("CLEANUP is not valid for TRANDATA.");
			List<String> names = matchingTables(spec.split(",")[0].trim());
			if (names.isEmpty()) throw fail("No tables found matching " + spec + ".");
			for (String n : names) {
				if (verb.equals("ADD")) trandata.add(n);
				else if (verb.equals("DELETE")) trandata.remove(n);
				b.append(verb.equals("INFO") ? "Logging of supplemental redo log data is " + (trandata.contains(n) ? "enabled" : "disabled")
						: "Logging of supplemental redo data " + (verb.equals("ADD") ? "enabled" : "disabled")).append(" for table ").append(n).append(".\n");
			}
			return b.toString();
		}
		Date created = checkpointTables.get(spec);
		if (verb.equals("ADD")) {
			if (created != null) throw fail("Checkpoint table " + spec + " already exists.");
			checkpointTables.put(spec, new Date());
			tables.put(spec, new ArrayList<String>());
			return "Successfully created checkpoint table " + spec + ".";
		}
		if (created == null) throw fail("Checkpoint table " + spec + " does not exist.");
		if (verb.equals("DELETE")) {
			checkpointTables.remove(spec);
			tables.remove(spec);
			return "Successfully deleted checkpoint table " + spec + ".";
		}
		return verb.equals("INFO") ? "Checkpoint table " + spec + " created " + ts(created) + "."
				: "Successfully cleaned up checkpoint table " + spec + ".";
	}

	// ------------------------------------------------------------------ helpers

	Proc proc(String type, String name) throws Fail {
		if (MANAGER.equals(type)) return procs.get("MGR");
		Proc p = procs.get(name.toUpperCase());
		if (p == null || !p.type.equals(type)) throw fail(type + " " + name.toUpperCase() + " does not exist.");
		return p;
	}

	/** Groups of a type whose name matches a pattern; tasks only when asked for or named exactly. */
	List<Proc> matching(String type, String pattern, boolean tasks) throws Fail {
		if (!type.equals(EXTRACT) && !type.equals(REPLICAT)) throw fail("Invalid object type: " + type);
		List<Proc> r = new ArrayList<Proc>();
		for (Proc p : procs.values())
			if (p.type.equals(type) && glob(pattern, p.name) && (tasks || p.taskType.length() == 0 || p.name.equalsIgnoreCase(pattern)))
				r.add(p);
		if (r.isEmpty()) throw fail(type + " " + pattern.toUpperCase() + " does not exist.");
		return r;
	}

	/** Canonical object keyword: EXTRACT, REPLICAT, MANAGER (also EXT, REP, MGR) or the word upper-cased. */
	static String kind(String w) {
		String u = w.toUpperCase();
		if (u.equals("EXTTRAIL") || u.equals("RMTTRAIL")) return u;
		if (u.startsWith("EXT")) return EXTRACT;
		if (u.startsWith("REP") && !u.equals("REPORT")) return REPLICAT;
		if (u.equals("MGR") || u.equals("MANAGER")) return MANAGER;
		return u;
	}

	/** Splits on commas outside double quotes; each part trimmed. */
	static List<String> split(String s) {
		List<String> r = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (char c : s.toCharArray()) {
			if (c == '"') quoted = !quoted;
			if (c == ',' && !quoted) {
				r.add(cur.toString().trim());
				cur.setLength(0);
			} else
				cur.append(c);
		}
		r.add(cur.toString().trim());
		return r;
	}

	/** The object keyword and the name of the first comma part. */
	static String[] head(List<String> a) {
		String[] w = a.get(0).split("\\s+", 2);
		return new String[] { w[0], w.length > 1 ? w[1].trim() : "" };
	}

	static boolean has(List<String> a, String flag) {
		for (String o : a.subList(1, a.size()))
			if (o.equalsIgnoreCase(flag)) return true;
		return false;
	}

	static String word(String s, int n) {
		String[] w = s.trim().split("\\s+");
		return n < w.length ? w[n] : "";
	}

	static String join(List<String> parts, String sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) b.append(i > 0 ? sep : "").append(parts.get(i));
		return b.toString();
	}

	static long num(String v) throws Fail {
		try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw fail("Not a number: " + v); }
	}

	static boolean glob(String pattern, String s) {
		StringBuilder r = new StringBuilder();
		for (char c : (pattern.length() == 0 ? "*" : pattern).toCharArray())
			r.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		return Pattern.compile(r.toString(), Pattern.CASE_INSENSITIVE).matcher(s).matches();
	}

	static String ts(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }

	static Date parseTs(String s) throws Fail {
		try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s); } catch (ParseException e) { throw fail("Invalid time: " + s); }
	}

	/** Time elapsed since d as hh:mm:ss. */
	static String hms(Date d) {
		long s = Math.max(0, (System.currentTimeMillis() - d.getTime()) / 1000);
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
