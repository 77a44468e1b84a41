package com.cyvilia.sgcheckpoint;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubweb.StubWeb;

/** Test helper: the sites the app reads, written afresh for each test and served by StubWeb. */
final class Web {
	static final String FORECAST = "api.data.gov.sg/v1/environment/2-hour-weather-forecast";
	static final String NEWS = "https://app-host.example/sgcheckpoint/news.html";
	static final String CIQ1 = "http://ciq.example/1.jpg", CIQ2 = "http://ciq.example/2.jpg";
	static final String REFERRER = "http://ref.example/live";

	final File root;
	/** The forecast period as the app shows it: this half hour and the next two hours. */
	final String period;

	Web() throws IOException {
		root = Files.createTempDirectory("web").toFile();
		StubWeb.install(root.getPath());
		StubWeb.sentHeaders().clear();
		StubWeb.sentMethods().clear();

		Calendar time = Calendar.getInstance();
		time.set(Calendar.MINUTE, time.get(Calendar.MINUTE) >= 30 ? 30 : 0);
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00");
		SimpleDateFormat shown = new SimpleDateFormat("h:mm a");
		String start = iso.format(time.getTime());
		String period = shown.format(time.getTime()) + " to ";
		time.add(Calendar.HOUR_OF_DAY, 2);
		this.period = period + shown.format(time.getTime());
		write(FORECAST, "{\"items\":[{\"valid_period\":{\"start\":\"" + start + "+08:00\",\"end\":\""
				+ iso.format(time.getTime()) + "+08:00\"},\"forecasts\":[{\"area\":\"Woodlands\",\"forecast\":\"Cloudy\"},"
				+ "{\"area\":\"Tuas\",\"forecast\":\"Showers\"}]}]}");
		write("cashchanger.co/singapore/sgd-to-myr", "<h1>Rate</h1>\n<p>1 SGD = 3.1000 MYR</p>\n");
		write("app-host.example/sgcheckpoint/news.html", "<b>News</b>\n<!--" + CIQ1 + "|" + CIQ2 + "|" + REFERRER + "-->\n");
		for (String page : new String[] {"2701", "2702", "2704", "4703", "4713", "4712"})
			camera(page, "Camera " + page);
		image(CIQ1);
		image(CIQ2);
	}

	/** A camera page in the form ImageExtractor reads, with its image. */
	void camera(String page, String title) throws IOException {
		write("www.onemotoring.com.sg/trafficsmart/images/" + page + ".html",
				"<span class=\"darkbluetextBOLD\"> " + title + "</span><br>\n<span class=\"smallblack\">17 Dec 09:40</span>\n"
						+ "<td align=\"center\"><img src=\"http://cams.example/" + page + ".jpg\" border=\"0\"></td>\n");
		image("http://cams.example/" + page + ".jpg");
	}

	void image(String url) throws IOException {
		File file = file(url);
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/weather.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	void write(String path, String content) throws IOException {
		File file = file(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	void remove(String path) {
		file(path).delete();
	}

	private File file(String path) {
		return new File(root, path.replaceFirst("^https?://", ""));
	}

	/** The request headers the url was sent, or null when it was not asked for. */
	static Map<String, List<String>> sent(String url) {
		return StubWeb.sentHeaders().get(url);
	}

	/** The request method the url was sent, as Android's connection sends it. */
	static String method(String url) {
		return StubWeb.sentMethods().get(url);
	}
}
