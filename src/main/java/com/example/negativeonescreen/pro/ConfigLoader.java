/*
 * Loads and saves the screen layout configuration as JSON, in two phases of one Runnable. When run
 * is called off the main thread, it does the file work for the current mode and then posts itself
 * to the main handler, where the second run hands the loaded screens to the listener. Mode 1 reads
 * the config file into screens, first unpacking a bundled default if the file is missing. Mode 2
 * writes screens back to the file. writeFields and readFields map public @ViewId fields to JSON
 * keys named by the annotation number, and recurse into card lists whose entries carry a "cnum"
 * layout number.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader implements Runnable {

	public final Context context;
	public final boolean isPro;
	public final String appDir;
	// 配置文件路径
	public final String configPath;

	/*
	从文件初始化时，必须要判断权限
	 */
	public int mode;

	public ConfigLoader() {
		context = MyAppliciation.instance;
		isPro = NativeBase.isProEnabled(context);
		appDir = DensityUtil.getDataDir();
		// The config is read from <data dir>/config/config, and the default archive is unzipped
		// into appDir before this path is opened.
		configPath = appDir + "/config/config";
	}

	public interface Listener {
	}

	/**
	 * A mode 1 run fills this and a mode 2 run serializes it. On the main thread it is handed to
	 * the listener.
	 */
	public List<BaseCardPager<?>> screens;
	/**
	 * For mode 1 this must be a MainService, because the main-thread branch casts it.
	 */
	public Listener listener;

	public final void writeFields(JSONObject json, Object layout)
			throws IllegalAccessException, JSONException {
		Class<?> cls = layout.getClass();
		final Field[] fields = cls.getFields();

		for (int i = fields.length - 1; i >= 0; i--) {
			Field field = fields[i];
			ViewId viewId = field.getAnnotation(ViewId.class);

			if (viewId != null) {
				if (field.getType().isAssignableFrom(List.class)) {
					List<CardItem> items = (List<CardItem>) field.get(layout);

					if (items != null && items.size() > 0) {

						JSONArray jsonArray = new JSONArray();

						for (CardItem card : items) {

							JSONObject item = new JSONObject();

							LayoutId annotation = card.getClass().getAnnotation(LayoutId.class);

							if (annotation != null) {
								// "cnum" lets readFields rebuild the matching CardItem subclass
								// through CardItem.create.
								item.put("cnum", annotation.value());

								writeFields(item, card);
							}

							jsonArray.put(item);
						}
						json.put(Integer.toString(viewId.value()), jsonArray);
					}
				} else {
					json.put(Integer.toString(viewId.value()), field.get(layout));
				}
			}
		}
	}

	/**
	 * Each field is read inside its own try, so a missing key or a value of the wrong type leaves
	 * that field at its current value and the loop goes on. This is how defaults such as
	 * ImageScreen's marginDp = 5 survive older files.
	 */
	public final void readFields(JSONObject json, Object target) {
		Class<?> cls = target.getClass();
		final Field[] fields = cls.getFields();

		for (int i = fields.length - 1; i >= 0; --i) {
			Field field = fields[i];
			ViewId viewId = field.getAnnotation(ViewId.class);

			if (viewId != null) {

				try {
					if (field.getType().isAssignableFrom(List.class)) {
						JSONArray jsonArray = json.getJSONArray(Integer.toString(viewId.value()));

						// An empty array leaves the field as it was instead of setting an empty
						// list.
						if (jsonArray.length() > 0) {
							List<CardItem> items = new ArrayList<>();

							for (int k = 0; k < jsonArray.length(); k++) {
								JSONObject item = jsonArray.optJSONObject(k);

								final CardItem card = CardItem.create(item.optInt("cnum"));

								if (card != null) {
									readFields(item, card);
									// Cards read here start unloaded, and a visible card is
									// enabled only when isPro is set, so isVisible true with isPro
									// false gives enabled false.
									card.loaded = false;
									card.enabled = !card.isVisible() || isPro;
									items.add(card);
								}
							}
							field.set(target, items);
						}
					} else {
						field.set(target, json.get(Integer.toString(viewId.value())));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {
		// This is the second phase, reached through the post at the end of the background branch.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (listener != null) {
				if (mode == 1) {
					List<BaseCardPager<?>> list = screens;
					MainService service = (MainService) listener;
					service.pages = list;
					service.triggerView.removeAllViews();
					// The old page views are removed and currentPage is reset to -1, then each
					// screen's view is added in list order with the service as its click listener.
					service.currentPage = -1;
					if (list != null) {
						for (BaseCardPager<?> screen : list) {
							View view = screen.getOrCreateView(service.triggerView);
							view.setOnClickListener(service);
							service.triggerView.addView(view);
						}
					}
				}
			}
		} else {
			if (mode == 1) {
				// Without storage permission the file is never touched, and the default layout
				// below is used.
				if (NativeBase.hasStoragePermission(context)) {
					BufferedReader reader = null;
					final FileUtils fm = new FileUtils();
					try {
						// When no config exists, the bundled asset "config" is copied to the
						// external cache and unzipped into appDir. An existing cached copy is
						// reused instead of copying it again.
						if (!fm.fileExists(configPath)) {
							String path = context.getExternalCacheDir().getAbsolutePath()
									+ "/" + "默认" + ".config";
							if (fm.fileExists(path) || fm.writeStream(
									path, context.getAssets().open("config"))) {
								fm.unzipFile(appDir, path);
							}
						}

						reader = new BufferedReader(new InputStreamReader(new FileInputStream(configPath)));
						StringBuilder builder = new StringBuilder();
						String line;
						// Lines are joined without separators, which only removes whitespace
						// between JSON tokens.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}

						// The list is created before parsing, so screens read before an exception
						// are kept.
						screens = new ArrayList<>();

						JSONArray array = new JSONArray(builder.toString());

						for (int i = 0; i < array.length(); ++i) {
							JSONObject layout = array.optJSONObject(i);

							BaseCardPager<?> screen;
							// A "screen" value of 0 builds an ImageScreen and 1 builds a
							// WidgetConfig. Any other value skips the entry.
							switch (layout.optInt("screen")) {

								case 0:
									screen = new ImageScreen();
									break;
								case 1:
									screen = new WidgetConfig();
									break;
								default:
									continue;
							}
							readFields(layout, screen);

							if (null != screen.items) {
								// 倒序录入
								for (int j = screen.items.size() - 1; j >= 0; j--) {
									CardItem item = screen.items.get(j);
									// readFields set these cards to loaded = false, and cards on a
									// screen read from the file are switched to loaded here.
									item.loaded = true;
									item.enabled = !item.isVisible() || isPro;
								}
							}
							screens.add(screen);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// 载入默认配置
				if (screens == null) {
					screens = new ArrayList<>();
				}
				// An empty result, from a failed read or a file with no known screen types, falls
				// back to one ImageScreen holding a single DefaultCardItem.
				if (0 == screens.size()) {
					// 创建配置
					BaseCardPager<?> screen = new ImageScreen();
					screen.items = new ArrayList<>();
					screen.items.add(new DefaultCardItem());
					screens.add(screen);
				}
			} else if (mode == 2) {
				// 写入配置
				JSONArray array = new JSONArray();
				try {
					if (screens != null) {
						for (BaseCardPager<?> screen : screens) {
							JSONObject layout = new JSONObject();

							layout.put("screen", screen.getScreenType());

							writeFields(layout, screen);

							array.put(layout);
						}
					}

					// The JSON goes to a temp file first. copyFile runs only when writeText
					// reports success, and the temp file is then deleted whatever writeText
					// returned.
					String tmp = context.getExternalCacheDir().getAbsolutePath() + "/tmp";
					FileUtils fm = new FileUtils();
					if (fm.writeText(tmp, array.toString())) {
						fm.copyFile(configPath, tmp);
					}
					fm.deleteRecursively(tmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This post runs after either mode, so the main-thread branch always follows. For mode
			// 2 that branch does nothing.
			TaskExecutor.getInstance().mainHandler.post(this);
		}
	}
}
