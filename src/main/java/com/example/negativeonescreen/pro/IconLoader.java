/*
 * Loads an icon into an ImageView in the background from one string key: an image file path, a
 * .jpg name under a data folder, a resource of another app, or a package name. loadIcon tags the
 * view with the key and runs one Runnable twice, first on the shared executor to build the
 * drawable and then, posted to the main thread, to set it only if the view still carries that key.
 * For package keys it tries the icon pack chosen in preferences through loadFromAppFilter, then
 * the app's own icon, then a default icon.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

public class IconLoader {

    public static IconLoader instance;
    public String iconPackPackage;

    public static IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    /**
     * The icon pack is read once; an empty setting counts as none, and this instance does not see
     * later preference changes.
     */
    public IconLoader() {

        String iconPack = DensityUtil.getPreferences().getString("iconpack", null);
        if (TextUtils.isEmpty(iconPack)) {
            iconPack = null;
        }

        this.iconPackPackage = iconPack;
    }

    /**
     * Decodes bounds only first, then decodes again with a sample size from the image-to-target
     * ratio, taking the smaller of the width and height ratios. A zero width, as before layout,
     * falls back to the screen width, and a zero height drops that ratio. Example: a 4000x3000
     * file for a 200x200 view gives min(20, 15) = 15.
     */
    public static Drawable loadSampledDrawable(IconLoader loader, Context context, String path, int width, int height) {
        if (loader != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize;
            if (width != 0) {
                sampleSize = options.outWidth / width;
            } else {
                sampleSize = options.outWidth / context.getResources().getDisplayMetrics().widthPixels;
            }
            if (height != 0) {
                sampleSize = Math.min(sampleSize, options.outHeight / height);
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path, options));
        }
        throw null;
    }

    public void loadIcon(final ImageView imageView, final String iconKey, final String baseDir) {
        if (imageView != null) {
            if (iconKey == null) {
                imageView.setImageResource(R.mipmap.default_icon);
                return;
            }
            // The tag records which key the view wants now, so a result for an older key on a
            // reused view is dropped.
            imageView.setTag(iconKey);
            TaskExecutor.getInstance().executor.execute(new Runnable() {
                public Drawable drawable;

                @Override
                public void run() {
                    // Second run, on the main thread: apply the drawable and clear the field.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (iconKey.equals(imageView.getTag())) {
                            imageView.setImageDrawable(this.drawable);
                        }
                        this.drawable = null;
                        return;
                    }
                    try {
                        // image files are posted as decoded, without the fallback icon
                        if (iconKey.startsWith("/")) {
                            this.drawable = loadSampledDrawable(IconLoader.this, imageView.getContext(), iconKey, imageView.getWidth(), imageView.getHeight());
                            TaskExecutor.getInstance().mainHandler.post(this);
                            return;
                        }
                        if (iconKey.endsWith(".jpg")) {
                            Context context = imageView.getContext();
                            String dir = baseDir == null ? DensityUtil.getDataDir() : baseDir;
                            this.drawable = loadSampledDrawable(IconLoader.this, context, dir + "/image/" + iconKey, imageView.getWidth(), imageView.getHeight());
                            TaskExecutor.getInstance().mainHandler.post(this);
                            return;
                        }
                        String packageName = iconKey;
                        // "ic/<package>/<drawable name>" or "id/<package>/<resource id>"
                        if (iconKey.startsWith("ic/") || iconKey.startsWith("id/")) {
                            // Example: "ic/com.foo/icon" looks up the drawable named icon in
                            // com.foo, while "id/com.foo/123" uses 123 as the resource id.
                            String[] split = iconKey.split("/");
                            Resources appResources = imageView.getContext().getPackageManager().getResourcesForApplication(split[1]);
                            try {
                                this.drawable = appResources.getDrawable("id".equals(split[0]) ? Integer.valueOf(split[2]).intValue() : appResources.getIdentifier(split[2], "drawable", split[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If the resource lookup failed, the later fallbacks use the package
                            // part instead of the whole key.
                            if (this.drawable == null) {
                                packageName = split[1];
                            }
                        }
                        if (this.drawable == null && IconLoader.this.iconPackPackage != null) {
                            try {
                                this.drawable = IconLoader.loadFromAppFilter(IconLoader.this, imageView.getContext(), packageName, IconLoader.this.iconPackPackage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (this.drawable == null) {
                            this.drawable = imageView.getContext().getPackageManager().getApplicationIcon(packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        // An Error still posts the default icon so the view gets an image, then
                        // propagates.
                        if (this.drawable == null) {
                            this.drawable = imageView.getContext().getDrawable(R.mipmap.default_icon);
                        }
                        TaskExecutor.getInstance().mainHandler.post(this);
                        throw th;
                    }
                    // Any failure above, such as an unknown package, ends here with the default
                    // icon.
                    if (this.drawable == null) {
                        this.drawable = imageView.getContext().getDrawable(R.mipmap.default_icon);
                    }
                    TaskExecutor.getInstance().mainHandler.post(this);
                }
            });
        }
    }

    /**
     * Scans the pack's appfilter XML for the first item whose first attribute holds "{" followed
     * by the package name and "/", such as "X{com.foo/com.foo.Main}" for com.foo, and returns the
     * drawable named by its second attribute, so attribute order matters. Returns null when no
     * item matches; any error is rethrown unchecked.
     */
    public static Drawable loadFromAppFilter(IconLoader loader, Context context, String packageName, String iconPack) {
        try {
            if (loader != null) {
                Resources resources = context.getPackageManager().getResourcesForApplication(iconPack);
                XmlResourceParser parser = resources.getXml(resources.getIdentifier("appfilter", "xml", iconPack));
                for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
                    if (XmlPullParser.START_TAG == eventType && "item".equals(parser.getName())) {
                        String component = parser.getAttributeValue(0);
                        int start = component.indexOf("{") + 1;
                        if (start != -1 && component.startsWith(packageName + "/", start)) {
                            String drawableName = parser.getAttributeValue(1);
                            parser.close();
                            return resources.getDrawable(resources.getIdentifier(drawableName, "drawable", iconPack));
                        }
                    }
                }
                parser.close();
                return null;
            }
            throw null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // throws checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast never fails and the
        // method never returns normally.
        throw (T) thrown;
    }
}
