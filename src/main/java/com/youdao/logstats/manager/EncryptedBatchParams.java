/*
 * Builds the request that uploads one stored log batch to StatsConfig.serverUrl. getParams merges
 * the batch server's own params, the parsed batch log and the batch's sdk params into one map and
 * serializes it to JSON. It then DES-encrypts that JSON under a key made from a fixed string
 * literal and Base64-encodes it into field "s". If any encryption step throws, the plain JSON is
 * Base64-encoded instead and "encode" becomes "1" rather than "0". Headers come from the batch's
 * server config and the connect timeout from the app options.
 */
package com.youdao.logstats.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import network.BaseRequest;
import model.BatchData;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptedBatchParams extends BaseRequest {
  public final LogTracker.UploadTask holder;
  /**
   * Target type for parsing the batch's logContent as a JSON array of objects.
   */
  public final Type batchListType = new TypeToken<List<Map<String, Object>>>() {}.getType();
  public final Gson gson;

  public EncryptedBatchParams(LogTracker.UploadTask task) {
    holder = task;
    GsonBuilder gsonBuilder = new GsonBuilder();
    Type objectType = new TypeToken<Map<String, Object>>() {}.getType();
    // Applies to the map elements of batchListType: each JSON object becomes a TreeMap, so keys
    // come out sorted while values stay raw JsonElements. For example {"b":1,"a":2} becomes {a=2,
    // b=1}.
    gsonBuilder.registerTypeAdapter(objectType, new JsonDeserializer<Object>() {
      @Override
      public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TreeMap ret = new TreeMap();
        Iterator it = json.getAsJsonObject().entrySet().iterator();

        Entry entry;
        while(it.hasNext()) {
          entry = (Entry)it.next();
          ret.put(entry.getKey(), entry.getValue());
        }

        return ret;
      }
    });
    gson = gsonBuilder.create();
  }

  @Override
  public final String getServerUrl() {
    return StatsConfig.serverUrl;
  }

  @Override
  public final Map<String, String> getHeaders() {
    return holder.batch.server.getHeaders();
  }

  @Override
  public final Map<String, String> getParams() {
    HashMap params = new HashMap();
    BatchData bd = holder.batch;
    String batchLog = holder.batch.logContent;
    params.putAll(holder.batch.server.getParams());
    params.put("method", "batchLog");

    // If logContent is not a JSON array of objects, parsing throws and the raw string is sent
    // under "batchLog".
    try {
      params.put("batchLog", (List) gson.fromJson(batchLog, batchListType));
    } catch (Exception e) {
      params.put("batchLog", batchLog);
    }

    params.put("sdk", bd.params);
    // A plain Gson without the TreeMap adapter is enough here, because the map is only serialized.
    // A sdk or batchLog key from the server params is replaced by the values put above.
    String data = (new Gson()).toJson(params, (new TypeToken<Map<String, Object>>() {}).getType());

    String encryptBytes = null;

    try {
      SecureRandom sr = new SecureRandom();
      DESKeySpec keySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey securekey = keyFactory.generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DES");
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, securekey, sr);
      byte[] encryptData = cipher.doFinal(data.getBytes("utf-8"));
      // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
      encryptBytes =  android.util.Base64.encodeToString(encryptData, 0);
      encryptBytes = (new StringBuffer(encryptBytes)).toString();
    } catch (Exception ignored) {
    }

    HashMap retParams = new HashMap();
    if (encryptBytes == null) {
      // Uses the platform default charset, whereas the encrypted path encodes as UTF-8.
      byte[] data1 = data.getBytes();
      String result = android.util.Base64.encodeToString(data1, 0);
      result = (new StringBuffer(result)).toString();
      retParams.put("s", result);
      retParams.put("encode", "1");
      retParams.put("sfv", "1.1");
    } else {
      retParams.put("s", encryptBytes);
      retParams.put("encode", "0");
      retParams.put("sfv", "1.1");
    }

    return retParams;
  }

  @Override
  public final int getConnectTimeout() {
    // Shared with PlainBatchParams, so both request types use the same connect timeout.
    return LogTracker.appConfig.options.connectTimeout;
  }
}
