/*
 * Builds one request from the command-line arguments and hands it to handle, which sees it only as
 * a ServerHttpRequest. It then reads back, from the same request object, the response the handler
 * wrote. handle sets the status, content type and headers before it writes content, because the
 * first write commits the response and later header changes throw IllegalStateException.
 */
import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpHeaders;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.QueryOptions;
import com.e1c.g5.rt.http.RequestCookies;
import com.e1c.g5rt.appengine.core.http.espi.BodyHttpRequest;
import com.e1c.g5rt.appengine.core.http.espi.ServerHttpRequest;
import com.e1c.g5rt.bytes.ByteString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs a handler on a request built from the command line and prints the buffered response:
 * METHOD BASE-URI PATH [BODY].
 */
public class Example {

	/**
	 * Knows only the request and response interfaces, as a handler on a server would.
	 */
	static void handle(ServerHttpRequest request) throws IOException {
		var text = new StringBuilder(request.getMethod() + " on " + request.getPath() + "\n");
		for (var option : request.getQueryOptions()) {
			text.append("option ").append(option.getKey()).append(" = ").append(option.getValue()).append('\n');
		}
		// Reading the stream consumes it, so a second readAllBytes here would return no bytes.
		var body = request.getBodyStream().readAllBytes();
		text.append("body of ").append(body.length).append(" bytes: ").append(new String(body, StandardCharsets.UTF_8));

		var response = request.getResponse();
		// POST gets 201; any other method gets 200.
		response.setStatusCode(request.getMethod() == HttpMethod.POST ? 201 : 200);
		response.setContentType(ContentType.parse("text/plain; charset=utf-8"));
		// The encoded form is used, so a character decoded while the URI was parsed, such as %20
		// read as a space, is percent-encoded again here.
		response.headers().set("X-Full-Uri", request.getFullUri().toEncodedString());
		try (var content = response.content()) {
			content.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		// With no fourth argument the body is empty.
		var body = args.length > 3 ? ByteString.copyFrom(args[3].getBytes(StandardCharsets.UTF_8)) : ByteString.EMPTY;
		// valueOf matches the enum name exactly, so "get" throws IllegalArgumentException. The
		// base URI must be absolute and name a host.
		var request = BodyHttpRequest.create(HttpMethod.valueOf(args[0]), HttpAbsoluteUri.fromUriString(args[1]),
				args[2], new HttpHeaders(), RequestCookies.empty(), QueryOptions.empty(), body);

		handle(request);

		// This is the object handle filled through getResponse, now read back.
		var response = request.getBufferedResponse();
		System.out.println(response.statusCode() + " " + response.reasonPhrase());
		for (var header : response.headers()) {
			System.out.println(header.name() + ": " + header.value());
		}
		System.out.println();
		// toString gives the body decoded as text.
		System.out.println(response);
	}
}
