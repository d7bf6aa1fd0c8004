// Stand-in for the Facebook SDK: a Graph request. There is no Graph service here: it answers from
// the local folder that the system property facebook.root names. The user's albums are its
// folders and an album's photos are the image files in it; their ids are numbers made from the
// path under the root, so they stay the same from run to run. The answer holds the fields asked
// for, and reaches the callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "no valid access token");
        }
        List<String> path = new ArrayList<>(Arrays.asList(graphPath.split("/")));
        path.removeAll(Arrays.asList(""));
        File root = new File(System.getProperty("facebook.root", "facebook"));
        List<String> fields = Arrays.asList(parameters.getString("fields", "id").split(","));
        int limit = parameters.getInt("limit", Integer.MAX_VALUE);
        try {
            JSONArray data = new JSONArray();
            if (path.equals(Arrays.asList("me", "albums"))) {
                for (File album : list(root, true)) {
                    if (data.length() < limit) {
                        data.put(node(root, album, album.getName(), fields));
                    }
                }
            } else if (path.size() == 2 && path.get(1).equals("photos") && find(root, path.get(0)) != null) {
                for (File photo : list(find(root, path.get(0)), false)) {
                    if (data.length() < limit) {
                        String name = photo.getName();
                        data.put(node(root, photo, name.substring(0, name.lastIndexOf('.')), fields));
                    }
                }
            } else {
                return new GraphResponse(null, "unknown path " + graphPath);
            }
            return new GraphResponse(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    private static String id(File root, File file) {
        String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        return Long.toString(path.hashCode() & 0xFFFFFFFFL);
    }

    private static File find(File root, String albumId) {
        for (File album : list(root, true)) {
            if (id(root, album).equals(albumId)) {
                return album;
            }
        }
        return null;
    }

    private static List<File> list(File folder, boolean folders) {
        List<File> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                boolean image = file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)");
                if (!file.isHidden() && (folders ? file.isDirectory() : image)) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** The fields asked for of an album or photo: its name stands as name and caption. */
    private static JSONObject node(File root, File file, String name, List<String> fields) throws JSONException {
        JSONObject node = new JSONObject();
        String url = file.toURI().toString();
        for (String field : fields) {
            switch (field) {
                case "id":
                    node.put(field, id(root, file));
                    break;
                case "name":
                case "caption":
                    node.put(field, name);
                    break;
                case "picture":
                case "source":
                    node.put(field, url);
                    break;
                default:
                    break;
            }
        }
        return node;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
