package app.layout;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.facade.TextBlockRepository;
import ads.util.AppContext;
import ads.util.ExecutorHolder;
import ads.util.PrefsStore;
import app.config3.ResourceStrings;
import app.pagemodel.PageLayout.TextBlock;

public class PageLayoutUtils {

    private static final float designWidth = 1920.0f;

    private static final float designHeight = 1080.0f;

    private static long lastUploadMillis;

    public static int getScreenWidth(Context context) {
        return AppContext.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return AppContext.getScreenHeight(context);
    }

    public static int getDisplayDensity(Context context) {
        return AppContext.getTotalHeight(context);
    }

    public static String buildCacheKey(long id) {
        return ResourceStrings.decrypt("", "") + id;
    }

    public static float scaleToDesign(int value, boolean heightBased) {
        float basis;
        float base;
        if (heightBased) {
            basis = value;
            base = getScreenHeight(AppContext.getInstance().getContext());
            return basis * (base / designHeight);
        } else {
            basis = value;
            base = getScreenWidth(AppContext.getInstance().getContext());
            return basis * (base / designWidth);
        }
    }

    public static void uploadPendingPages() {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Throttle: at most one snapshot per second
                if (lastUploadMillis == 0
                        || System.currentTimeMillis() - lastUploadMillis > 1000L) {
                    lastUploadMillis = System.currentTimeMillis();
                    List<TextBlock> items = TextBlockRepository.getInstance().getItems();
                    if (items != null && !items.isEmpty()) {
                        List<TextBlock> snapshot = new ArrayList<>(items);
                        if (!snapshot.isEmpty()) {
                            JSONArray array = new JSONArray();
                            for (TextBlock item : snapshot) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put(ResourceStrings.decrypt("", ""), item.blockId);
                                    json.put(ResourceStrings.decrypt("", ""), item.count);
                                    array.put(json);
                                } catch (Exception ignored) {
                                    // ignore
                                }
                            }
                            if (array.length() > 0) {
                                PrefsStore.putSecureString(
                                        ResourceStrings.decrypt("", ""),
                                        array.toString());
                            }
                        }
                    }
                }
            }
        });
    }

    public static RectF findAltHitRect(String text, TextBlock block) {
        if (!TextUtils.isEmpty(text)
                && block != null
                && !TextUtils.isEmpty(block.secondaryText)
                && text.contains(block.secondaryText)) {
            float x = block.secondaryRect[0];
            float y = block.secondaryRect[1];
            float right = block.secondaryRect[2];
            float bottom = block.secondaryRect[3];
            RectF rect = new RectF(x, y, right, bottom);
            if (rect.left < rect.right && rect.top < rect.bottom) {
                return rect;
            }
        }
        return null;
    }

    public static RectF findHitRect(String text, TextBlock block) {
        if (!TextUtils.isEmpty(text)
                && block != null
                && !TextUtils.isEmpty(block.primaryText)
                && text.contains(block.primaryText)) {
            float left = block.primaryRect[0];
            float top = block.primaryRect[1];
            float right = block.primaryRect[2];
            float bottom = block.primaryRect[3];
            RectF rect = new RectF(left, top, right, bottom);
            if (rect.left < rect.right && rect.top < rect.bottom) {
                return rect;
            }
        }
        return null;
    }

    public static Map<Long, Integer> loadPageOffsets() {
        JSONArray array;
        String raw = PrefsStore.getSecureString(ResourceStrings.decrypt("", ""), "");
        Map<Long, Integer> sizes = new HashMap<>();
        try {
            array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                long chapterIndex = json.optLong(ResourceStrings.decrypt("", ""));
                int pageNumber = json.optInt(ResourceStrings.decrypt("", ""));
                sizes.put(chapterIndex, pageNumber);
            }
        } catch (Exception e) {
            // Ignore json exception
        }
        return sizes;
    }

}
