// Stand-in for the cloud account server: a small in-memory HTTP server (JDK HttpServer + fastjson)
// that answers the app's account, diamond, secure-log and backup requests on 127.0.0.1 only.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CloudServer
{
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String[] EDITABLE = {"name", "nickname", "tel", "identify", "remark", "gender"};
	/** The paths that need the token of a signed-in account. */
	private static final List<String> AUTHED = Arrays.asList("api/auth/self.do", "api/auth/update.do",
			"api/auth/password.do", "api/auth/bind.do", "api/auth/unbind.do", "api/querydiamon.do",
			"api/querysecure.do", "apisync/upload.do", "apisync/list.do");

	private final HttpServer http;

	// In-memory state; guarded by "this".
	private final Map<Integer, JSONObject> accounts = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<Integer, List<JSONObject>> consumes = new HashMap<Integer, List<JSONObject>>();
	private final Map<Integer, List<JSONObject>> secures = new HashMap<Integer, List<JSONObject>>();
	private final List<Backup> backups = new ArrayList<Backup>();
	private int nextAccountId = 1, nextConsumeId = 1, nextSecureId = 1, nextBackupId = 1;

	private static class Backup
	{
		int id, accountId;
		String type, syncType;
		long ldate;
		byte[] bytes;
	}

	private static class Reply
	{
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body)
		{
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Request parameters: URL-decoded header values (names lower-cased), then form fields. */
	private static class Req
	{
		final Map<String, String> headers = new HashMap<String, String>();
		final Map<String, String> form = new HashMap<String, String>();
		byte[] body = new byte[0];

		String get(String name)
		{
			String v = headers.get(name.toLowerCase(Locale.ROOT));
			return v != null ? v : form.get(name);
		}
	}

	private CloudServer(int port) throws IOException
	{
		// This server listens only on the loopback address, so only the local machine can reach
		// it. It keeps every account, token, record and backup in memory, so nothing outlives the
		// process, unlike a cloud server reached over the network, which keeps its accounts.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				CloudServer.this.handle(ex);
			}
		});
		http.start();
	}

	public static CloudServer start(int port) throws IOException
	{
		return new CloudServer(port);
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CloudServer server = start(port);
		System.out.println("Cloud server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			Req r = new Req();
			r.body = ex.getRequestBody().readAllBytes();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
			{
				if (e.getKey() != null && !e.getValue().isEmpty())
					r.headers.put(e.getKey().toLowerCase(Locale.ROOT), decode(e.getValue().get(0)));
			}
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
			{
				for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&"))
				{
					if (pair.isEmpty())
						continue;
					int eq = pair.indexOf('=');
					r.form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
			Reply rep = dispatch(ex.getRequestURI().getPath().replaceFirst("^/+", ""), r);
			if (rep.body == null || rep.body.length == 0)
			{
				ex.sendResponseHeaders(rep.status, -1);
			}
			else
			{
				ex.getResponseHeaders().set("Content-Type", rep.contentType);
				ex.sendResponseHeaders(rep.status, rep.body.length);
				ex.getResponseBody().write(rep.body);
			}
		}
		finally
		{
			ex.close();
		}
	}

	private synchronized Reply dispatch(String path, Req r)
	{
		if (path.equals("apisync/restore.do"))
			return restore(r);
		JSONObject acc = account(r);
		JSONObject out;
		if (AUTHED.contains(path) && acc == null)
		{
			out = msg(401, "登录已失效,请重新登录");
		}
		else if (path.equals("api/auth/login.do") || path.equals("api/auth/verify.do"))
			out = login(r);
		else if (path.equals("api/auth/register.do"))
			out = register(r);
		else if (path.equals("api/auth/acquireaccounts.do"))
			out = acquireAccounts(r);
		else if (path.equals("api/auth/reset.do"))
			out = reset(r);
		else if (path.equals("api/auth/self.do"))
			out = msg(200, "获取账户信息成功").fluentPut("account", pub(acc));
		else if (path.equals("api/auth/update.do"))
			out = update(r, acc);
		else if (path.equals("api/auth/password.do"))
			out = password(r, acc);
		else if (path.equals("api/auth/bind.do"))
			out = bind(r, acc);
		else if (path.equals("api/auth/unbind.do"))
			out = unbind(acc);
		else if (path.equals("api/querydiamon.do"))
			out = records(consumes, acc, "钻石记录", "consumes");
		else if (path.equals("api/querysecure.do"))
			out = records(secures, acc, "安全日志", "secures");
		else if (path.equals("apisync/upload.do"))
			out = upload(r, acc);
		else if (path.equals("apisync/list.do"))
			out = list(r, acc);
		else
			return new Reply(HttpURLConnection.HTTP_NOT_FOUND, null, null);
		return new Reply(HttpURLConnection.HTTP_OK, JSON_TYPE, JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
	}

	/** The account the request's token belongs to, or null. */
	private JSONObject account(Req r)
	{
		Integer id = r.get("token") == null ? null : tokens.get(r.get("token"));
		return id == null ? null : accounts.get(id);
	}

	// ---- endpoints ----

	private JSONObject login(Req r)
	{
		String login = r.get("loginname");
		String pw = r.get("passwd") != null ? r.get("passwd") : r.get("password");
		int uid = toInt(r.get("uid"));
		JSONObject acc = null;
		for (JSONObject a : accounts.values())
		{
			if (acc == null && (uid == 0 || uid == a.getIntValue("id")) && Objects.equals(a.getString("login"), login))
				acc = a;
		}
		if (acc == null)
			return msg(404, "账户不存在");
		if (!Objects.equals(acc.getString("passwd"), pw))
			return msg(201, "密码错误,请重新登录");
		acc.put("ldata", System.currentTimeMillis());
		addSecure(acc.getIntValue("id"), r.get("device"));
		return msg(200, "登录成功").fluentPut("token", newToken(acc)).fluentPut("account", pub(acc));
	}

	private JSONObject register(Req r)
	{
		JSONObject j = parseObject(r.get("accountJSON"));
		String login = j.getString("login"), pw = j.getString("passwd"), nick = j.getString("nickname");
		if (isEmpty(login) || pw == null || pw.length() < 6 || isEmpty(nick))
			return msg(201, "注册失败: 您没有提供足够的资料");
		int id = nextAccountId++;
		JSONObject a = new JSONObject(true);
		a.put("id", id);
		a.put("vu", id);
		a.put("login", login);
		a.put("passwd", pw);
		for (String k : EDITABLE)
			a.put(k, j.getString(k));
		if (isEmpty(a.getString("name")))
			a.put("name", login);
		a.put("diamond", 20);
		a.put("exper", 0);
		a.put("agent", 0);
		a.put("mac", null);
		a.put("imei", null);
		a.put("cdata", System.currentTimeMillis());
		a.put("ldata", null);
		a.put("utoken", null);
		a.put("schoolyear", 0);
		accounts.put(id, a);
		addConsume(id, 20, 1, "注册", "注册赠送钻石");
		addSecure(id, r.get("device"));
		return msg(200, "注册成功").fluentPut("token", newToken(a)).fluentPut("account", pub(a));
	}

	private JSONObject update(Req r, JSONObject acc)
	{
		JSONObject j = parseObject(r.get("accountJSON"));
		if (!Objects.equals(j.getString("passwd"), acc.getString("passwd")))
			return msg(201, "密码错误,无法保存修改");
		String nick = j.getString("nickname"), old = acc.getString("nickname");
		if (!isEmpty(old) && !old.equals(nick))
		{
			if (acc.getIntValue("diamond") < 10)
				return msg(202, "钻石不足,无法修改昵称");
			acc.put("diamond", acc.getIntValue("diamond") - 10);
			addConsume(acc.getIntValue("id"), -10, 2, "修改昵称", nick);
		}
		for (String k : EDITABLE)
			acc.put(k, j.getString(k));
		return msg(200, "保存账户信息成功").fluentPut("account", pub(acc));
	}

	private JSONObject password(Req r, JSONObject acc)
	{
		if (!Objects.equals(r.get("oldpasswd"), acc.getString("passwd")))
			return msg(201, "当前密码错误");
		String pw = r.get("newpasswd");
		if (pw == null || pw.length() < 6)
			return msg(202, "新密码长度不能少于6位");
		acc.put("passwd", pw);
		return msg(200, "修改密码成功");
	}

	private JSONObject acquireAccounts(Req r)
	{
		String login = r.get("loginname"), pw = r.get("password"), identity = r.get("identity");
		boolean found = false;
		JSONArray items = new JSONArray();
		for (JSONObject a : accounts.values())
		{
			if (!Objects.equals(a.getString("login"), login))
				continue;
			found = true;
			if (!isEmpty(pw) && !pw.equals(a.getString("passwd")))
				continue;
			if (!isEmpty(identity) && !identity.equalsIgnoreCase(a.getString("identify")))
				continue;
			JSONObject it = new JSONObject(true);
			it.put("userInfoId", a.getIntValue("id"));
			it.put("userName", a.getString("login"));
			it.put("mobile", a.getString("tel"));
			it.put("identify", a.getString("identify"));
			it.put("registerTime", a.get("cdata"));
			if (a.get("ldata") != null)
				it.put("cloudLastLogin", a.get("ldata"));
			it.put("validUser", 1);
			items.add(it);
		}
		if (!found)
			return msg(404, "没有找到该用户名的云账户");
		if (items.isEmpty())
			return msg(201, !isEmpty(pw) ? "密码错误" : "身份证号码不正确");
		return msg(200, "找到" + items.size() + "个云账户").fluentPut("accounts", items);
	}

	private JSONObject reset(Req r)
	{
		JSONObject acc = accounts.get(toInt(r.get("uid")));
		if (acc == null)
			return msg(404, "账户不存在");
		String identity = r.get("identity"), stored = acc.getString("identify");
		if (isEmpty(identity) || isEmpty(stored) || !identity.equalsIgnoreCase(stored))
			return msg(201, "身份证号码不正确,无法重置密码");
		acc.put("passwd", identity.substring(Math.max(0, identity.length() - 6)));
		return msg(200, "密码已重置为身份证后六位");
	}

	private JSONObject bind(Req r, JSONObject acc)
	{
		JSONObject d = parseObject(r.get("device"));
		acc.put("mac", d.getString("mac"));
		acc.put("imei", d.getString("imei"));
		return msg(200, "绑定手机成功");
	}

	private JSONObject unbind(JSONObject acc)
	{
		acc.put("mac", null);
		acc.put("imei", null);
		return msg(200, "解除绑定成功");
	}

	/** The account's diamond or secure records, newest first, under the given key. */
	private JSONObject records(Map<Integer, List<JSONObject>> all, JSONObject acc, String what, String key)
	{
		List<JSONObject> list = listOf(all, acc.getIntValue("id"));
		return msg(200, list.isEmpty() ? "您还没有" + what : "您共有" + list.size() + "条" + what)
				.fluentPut(key, newestFirst(list));
	}

	private JSONObject upload(Req r, JSONObject acc)
	{
		if (r.body.length == 0)
			return msg(201, "备份文件为空");
		Backup b = new Backup();
		b.id = nextBackupId++;
		b.accountId = acc.getIntValue("id");
		b.type = r.get("type");
		b.syncType = isEmpty(r.get("typename")) ? b.type : r.get("typename");
		b.ldate = System.currentTimeMillis();
		b.bytes = r.body;
		backups.add(b);
		return msg(200, "备份成功");
	}

	private JSONObject list(Req r, JSONObject acc)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Backup b : backups)
		{
			if (b.accountId != acc.getIntValue("id") || !Objects.equals(b.type, r.get("type")))
				continue;
			JSONObject it = new JSONObject(true);
			it.put("id", b.id);
			it.put("accountid", b.accountId);
			it.put("filesize", (long) b.bytes.length);
			it.put("ldate", b.ldate);
			it.put("syncType", b.syncType);
			list.add(it);
		}
		return msg(200, list.isEmpty() ? "您还没有备份" : "您有" + list.size() + "个备份").fluentPut("synclist", newestFirst(list));
	}

	private Reply restore(Req r)
	{
		JSONObject acc = account(r);
		int id = toInt(r.get("id"));
		for (Backup b : backups)
		{
			if (acc != null && b.id == id && b.accountId == acc.getIntValue("id") && Objects.equals(b.type, r.get("type")))
				return new Reply(HttpURLConnection.HTTP_OK, "application/octet-stream", b.bytes);
		}
		return new Reply(HttpURLConnection.HTTP_NOT_FOUND, null, null);
	}

	// ---- helpers ----

	private String newToken(JSONObject acc)
	{
		String token = UUID.randomUUID().toString();
		tokens.put(token, acc.getIntValue("id"));
		return token;
	}

	private void addSecure(int aid, String deviceJson)
	{
		JSONObject d = parseObject(deviceJson);
		JSONObject s = new JSONObject(true);
		s.put("id", nextSecureId++);
		for (String k : new String[] {"vendorName", "model", "apiName", "imei", "mac"})
			s.put(k, d.getString(k));
		s.put("latitude", toDouble(d, "latitude"));
		s.put("longitude", toDouble(d, "longitude"));
		s.put("cdate", System.currentTimeMillis());
		add(secures, aid, s);
	}

	private void addConsume(int aid, int amount, int categoryId, String categoryName, String data)
	{
		JSONObject c = new JSONObject(true);
		c.put("id", nextConsumeId++);
		c.put("aid", aid);
		c.put("ammount", amount);
		c.put("category", new JSONObject(true).fluentPut("id", categoryId).fluentPut("name", categoryName));
		c.put("cdate", System.currentTimeMillis());
		c.put("data", data);
		c.put("oid", 0);
		add(consumes, aid, c);
	}

	private static List<JSONObject> listOf(Map<Integer, List<JSONObject>> all, int aid)
	{
		List<JSONObject> list = all.get(aid);
		return list != null ? list : new ArrayList<JSONObject>();
	}

	private static void add(Map<Integer, List<JSONObject>> all, int aid, JSONObject record)
	{
		List<JSONObject> list = listOf(all, aid);
		list.add(record);
		all.put(aid, list);
	}

	/** A copy of the account without its password. */
	private static JSONObject pub(JSONObject acc)
	{
		JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(acc));
		copy.remove("passwd");
		return copy;
	}

	private static JSONObject msg(int code, String result)
	{
		return new JSONObject(true).fluentPut("code", code).fluentPut("result", result);
	}

	private static JSONArray newestFirst(List<JSONObject> list)
	{
		JSONArray arr = new JSONArray();
		for (int i = list.size() - 1; i >= 0; i--)
			arr.add(list.get(i));
		return arr;
	}

	private static JSONObject parseObject(String s)
	{
		try
		{
			Object o = s == null ? null : JSON.parse(s);
			return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
		}
		catch (RuntimeException e)
		{
			return new JSONObject();
		}
	}

	private static double toDouble(JSONObject d, String key)
	{
		try
		{
			Double v = d.getDouble(key);
			return v == null ? 0 : v;
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	private static int toInt(String s)
	{
		try
		{
			return s == null ? 0 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}
}
