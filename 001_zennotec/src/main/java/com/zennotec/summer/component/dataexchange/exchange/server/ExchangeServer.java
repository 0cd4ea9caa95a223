/*
 * Answers one exchange request per service call. It reads the header map, dispatches on _ACTION,
 * and writes a reply header, followed by a parameter map for call or the file contents for get.
 * Failures before the reply are caught and turned into an error header, so the client always finds
 * a header first. Paths for both put and get go through resolve, which keeps them inside the
 * context's home directory. The static writeMap and readMap are the codec the client uses too.
 */
package com.zennotec.summer.component.dataexchange.exchange.server;

import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.summer.component.dataexchange.exchange.ExchangeContext;
import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.IDataEntityHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.callback.ReceiveFileHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeDataEntity;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;
import com.zennotec.summer.component.dataexchange.io.SpeedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 交换服务端核心（/distributeService），不依赖Servlet API：Web容器只需交给它请求体、应答体和调用方地址，
 * 应答的HTTP状态总是200。
 * <p>
 * 报文（请求体与应答体相同）：一个头部表，之后按动作跟随数据。表的编码为：int魔数、int项数、
 * 每项为int长度+UTF-8键、int长度+UTF-8值（int均为ByteUtil的大端编码）。
 * <ul>
 * <li>ping：请求只有头部 {_ACTION=ping}；应答 {_STATUS=ok}</li>
 * <li>call：请求头部 {_ACTION=call} 后跟参数表；应答头部后跟返回的参数表</li>
 * <li>put：请求头部 {_ACTION=put, _NAME, _PATH(可无)} 后跟文件内容直到结束；应答只有头部</li>
 * <li>get：请求头部 {_ACTION=get, _NAME, _PATH}；应答头部 {_STATUS=ok, _SIZE} 后跟文件内容</li>
 * </ul>
 * 失败时应答头部为 {_STATUS=error, _MESSAGE}，不跟数据。_PATH为相对主目录的路径或绝对路径，
 * 文件必须位于主目录之内。
 */
public class ExchangeServer {

	public static final String ACTION = "_ACTION";
	public static final String NAME = "_NAME";
	public static final String PATH = "_PATH";
	public static final String SIZE = "_SIZE";
	public static final String STATUS = "_STATUS";
	public static final String MESSAGE = "_MESSAGE";
	public static final String PING = "ping";
	public static final String CALL = "call";
	public static final String PUT = "put";
	public static final String GET = "get";
	public static final String OK = "ok";
	public static final String ERROR = "error";
	/**
	 * Written first in every map and checked by readMap, so a body of any other kind is rejected
	 * before any length in it is trusted.
	 */
	private static final int MAGIC = 0x5A45584D;

	private final ExchangeContext context;

	public ExchangeServer(ExchangeContext context) {
		this.context = context;
	}

	/**
	 * 处理一个请求。
	 * @param in 请求体
	 * @param out 应答体
	 * @param remoteAddress 调用方地址，传给回调
	 */
	public void service(InputStream in, OutputStream out, String remoteAddress) throws IOException {
		HandlerContext hc = new HandlerContext(context, remoteAddress);
		Map<String, String> answer = new LinkedHashMap<String, String>();
		// params and file are set only on success, and they decide what follows the reply header.
		Map<String, String> params = null;
		File file = null;
		try {
			Map<String, String> head = readMap(in);
			String action = head.get(ACTION);
			if (CALL.equals(action)) {
				// The parameter map follows the header in the same request body.
				params = call(readMap(in), hc);
			} else if (PUT.equals(action)) {
				receive(head, in, hc);
			} else if (GET.equals(action)) {
				file = resolve(head.get(PATH), head.get(NAME));
				// A missing path and a directory both fail here, before any reply is written.
				if (!file.isFile()) {
					throw new FileNotFoundException(file.getPath());
				}
				// The size goes out ahead of the content, so the client can report it without
				// reading the stream.
				answer.put(SIZE, String.valueOf(file.length()));
			} else if (!PING.equals(action)) {
				throw new IOException("Unknown action [" + action + "]");
			}
			answer.put(STATUS, OK);
		} catch (Exception e) {
			context.getLog().error("交换请求处理失败,来自[" + remoteAddress + "]", e);
			// Whatever was added before the failure is dropped, so the error header carries only
			// _STATUS and _MESSAGE.
			answer.clear();
			answer.put(STATUS, ERROR);
			answer.put(MESSAGE, String.valueOf(e));
			// Resetting both keeps an error reply free of any data after its header.
			params = null;
			file = null;
		}
		// Errors while writing the reply itself are not caught; they reach the caller as
		// IOException.
		writeMap(out, answer);
		if (params != null) {
			writeMap(out, params);
		}
		if (file != null) {
			// The file body is throttled by outSpeed; its length already went out as _SIZE, and
			// the client reads until the stream ends.
			try (InputStream fin = new SpeedInputStream(new FileInputStream(file), context.getOutSpeed())) {
				IOUtils.copy(fin, out, context.getBufferSize());
			}
		}
		// Pushes any buffered bytes to the response stream before returning.
		out.flush();
	}

	private Map<String, String> call(Map<String, String> params, HandlerContext hc) throws Exception {
		// The handler is read from the context on every call, so it can be swapped between
		// requests.
		IDataEntityHandlerCallback handler = context.getDataEntityHandlerCallback();
		if (handler == null) {
			throw new IOException("No service handler");
		}
		ExchangeDataEntity data = new ExchangeDataEntity();
		data.getParameters().putAll(params);
		// The returned entity's parameters are written after the ok header; a null entity fails
		// here and becomes an error reply.
		return handler.handler(data, hc).getParameters();
	}

	/**
	 * 写入临时文件（正式名加tempSuffix），完整后替换同名文件，再交给接收回调。
	 */
	private void receive(Map<String, String> head, InputStream in, HandlerContext hc) throws Exception {
		// The target is checked against the home directory before any byte is written.
		File target = resolve(head.get(PATH), head.get(NAME));
		// Example: with the default suffix, target home/a.xml is first written as home/a.xml.ftp!.
		File temp = new File(target.getPath() + context.getTempSuffix());
		try {
			try (OutputStream fout = new FileOutputStream(temp)) {
				// Copies until the request body ends, since a put request carries no length.
				IOUtils.copy(new SpeedInputStream(in, context.getInSpeed()), fout, context.getBufferSize());
			}
			// REPLACE_EXISTING overwrites an older file of the same name, and the final name
			// appears only once the content is complete.
			Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			// Removes the partial temp file on any failure and rethrows, so the reply reports the
			// error.
			temp.delete();
			throw e;
		}
		// The callback runs after the move; if it throws, the reply is an error even though the
		// file stays in place.
		ReceiveFileHandlerCallback callback = context.getReceiveFileHandlerCallback();
		if (callback != null) {
			ReceiveFileInfo info = new ReceiveFileInfo();
			info.setName(head.get(NAME));
			info.setPath(head.get(PATH));
			// The size is taken from the saved file, not from any header.
			info.setSize(target.length());
			info.setDownLoadPath(target.getPath());
			callback.handler(info, hc);
		}
	}

	/** 文件路径，不在主目录之内时拒绝 */
	private File resolve(String path, String name) throws IOException {
		// Normalising removes "." and ".." elements, so the startsWith check compares real path
		// elements.
		Path home = Paths.get(context.getHomeDirectory()).toAbsolutePath().normalize();
		// Path.resolve returns an absolute argument unchanged, so an absolute _PATH is accepted
		// only if it lies under home.
		Path dir = path == null ? home : home.resolve(path);
		// Example: home /h, path "mdata/" and name "../../x" normalise to /x, which does not start
		// with /h and is rejected.
		Path f = dir.resolve(name).normalize();
		// Path.startsWith compares whole elements, so /h2 does not count as inside /h.
		if (!f.startsWith(home)) {
			throw new IOException("Path [" + f + "] is outside the home directory");
		}
		return f.toFile();
	}

	public static void writeMap(OutputStream out, Map<String, String> map) throws IOException {
		// Example: {_STATUS=ok} takes 4 bytes of magic, 4 of count, 4+7 for the key and 4+2 for
		// the value, 25 bytes in all.
		out.write(ByteUtil.intToBytes(MAGIC));
		out.write(ByteUtil.intToBytes(map.size()));
		for (Map.Entry<String, String> e : map.entrySet()) {
			// writeString calls getBytes on each key and value, so maps written here must hold
			// non-null strings only.
			writeString(out, e.getKey());
			writeString(out, e.getValue());
		}
	}

	public static Map<String, String> readMap(InputStream in) throws IOException {
		if (ByteUtil.streamToInt(in) != MAGIC) {
			throw new IOException("Not an exchange message");
		}
		// A zero or negative count skips the loop and returns an empty map.
		int count = ByteUtil.streamToInt(in);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the key is read before the value; a
			// duplicate key keeps the later value.
			map.put(readString(in), readString(in));
		}
		return map;
	}

	private static void writeString(OutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(ByteUtil.intToBytes(b.length));
		out.write(b);
	}

	private static String readString(InputStream in) throws IOException {
		// The length counts UTF-8 bytes, not characters.
		int len = ByteUtil.streamToInt(in);
		if (len < 0) {
			throw new IOException("Invalid string length [" + len + "]");
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// copyLarge reads up to len bytes into memory; a shorter count means the stream ended
		// inside the string.
		if (IOUtils.copyLarge(in, b, 0, len) != len) {
			throw new EOFException("Unexpected end of exchange message");
		}
		// Decoding starts only after all bytes are read, so multi-byte characters are never split.
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
