/*
 * Client for the novel site: each query builds a relative path, fetches it with a blocking
 * HttpURLConnection against Constants.SERVER, and, except for chapter text, maps the returned JSON
 * array onto Book or Chapter objects by public field name. Network and parse failures are logged
 * and become an empty list, or null for chapter text, so callers never receive an exception.
 * Because the calls block on the network, they must run off the main thread.
 */
package com.solbeno.lovebook.interfaces;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.constants.Constants;
import com.solbeno.lovebook.utils.LogCat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 从小说站点获取 JSON 数据。站点无法访问或没有数据时返回空列表。
 */
public class GetBooksList {

	/** 书籍的章节，limit 为 -1 时取全部章节 */
	public List<Chapter> getJsonDataByBookId(int page, int limit, int bookId) {
		return parse(get("chapters?book_id=" + bookId + "&page=" + page
				+ "&limit=" + limit), Chapter.class, null);
	}

	/** 分类中的书籍，按更新日期排序 */
	public List<Book> getJsonDataById(int page, int limit, int classifyId) {
		return books("classify=" + classifyId + "&order=date", page, limit, null);
	}

	/** 分类中的书籍，按人气排序 */
	public List<Book> getClassificationlingPopularityNovelById(int page,
			int limit, int classifyId) {
		return books("classify=" + classifyId + "&order=popularity", page,
				limit, null);
	}

	/** 书名或作者包含关键字的书籍 */
	public List<Book> getJsonDataByContent(int page, int limit, String content) {
		try {
			// The keyword is URL-encoded as UTF-8 so spaces, "&" and Chinese text survive in the
			// query. Java guarantees UTF-8 support, so the catch is only there to satisfy the
			// checked exception.
			return books("keyword=" + URLEncoder.encode(content, "UTF-8")
					+ "&order=date", page, limit, null);
		} catch (java.io.UnsupportedEncodingException e) {
			return new ArrayList<Book>();
		}
	}

	/** 今日推荐：随机书籍 */
	public List<Book> getTodayRandomJsonData(int page, int limit) {
		// "today" is stamped into each result's book_property so these books can be told apart
		// from other lists.
		return books("order=random", page, limit, "today");
	}

	/** 猜你喜欢：随机书籍 */
	public List<Book> getLikeRandomJsonData(int page, int limit) {
		return books("order=random", page, limit, "like");
	}

	/** 精选：全部书籍按人气排序 */
	public List<Book> getNovelBoutiqueJsonData(int page, int limit) {
		return books("order=popularity", page, limit, null);
	}

	/** 排行：每个分类一项，按分类ID排序，top 为该分类人气前三的书名 */
	public List<Book> getClassificationlingRankingNovel() {
		return parse(get("ranking"), Book.class, null);
	}

	/** 章节内容，无法获取时为 null */
	public String getChapterContent(Chapter chapter) {
		return get("chapter?book_id=" + chapter.getBook_id() + "&chapter_id="
				+ chapter.getChapter_id());
	}

	/**
	 * Shared query builder. For example, books("order=popularity", 2, 10, null) requests
	 * books?order=popularity&page=2&limit=10.
	 */
	private List<Book> books(String query, int page, int limit, String property) {
		return parse(get("books?" + query + "&page=" + page + "&limit=" + limit),
				Book.class, property);
	}

	private static String get(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					Constants.SERVER + path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200 is treated like an unreachable site and yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; it returns 0 only for an
			// empty buffer.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogCat.log("无法访问站点：" + e);
			return null;
		}
	}

	/** JSON 数组中每个对象的字段按名称填入实体的公有字段 */
	private static <T> List<T> parse(String json, Class<T> clazz,
			String property) {
		List<T> list = new ArrayList<T>();
		if (json == null) {
			return list;
		}
		try {
			// The body must be a top-level JSON array. An object or malformed JSON throws and ends
			// in an empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// clazz needs an accessible no-argument constructor.
				T item = clazz.getDeclaredConstructor().newInstance();
				// getFields returns public fields, including inherited ones. JSON keys with no
				// matching field are ignored, and fields missing from the JSON keep their
				// defaults.
				for (Field field : clazz.getFields()) {
					String name = field.getName();
					if (!object.has(name)) {
						continue;
					}
					// int fields take getInt, String[] fields take a JSON array of strings, and
					// every other field type is filled with getString.
					if (field.getType() == int.class) {
						field.setInt(item, object.getInt(name));
					} else if (field.getType() == String[].class) {
						JSONArray values = object.getJSONArray(name);
						String[] texts = new String[values.length()];
						for (int j = 0; j < texts.length; j++) {
							texts[j] = values.getString(j);
						}
						field.set(item, texts);
					} else {
						field.set(item, object.getString(name));
					}
				}
				// Only Book queries pass a property; Chapter queries pass null, so the cast never
				// sees a Chapter.
				if (property != null) {
					((Book) item).setBook_property(property);
				}
				list.add(item);
			}
		} catch (Exception e) {
			LogCat.log("数据解析失败：" + e);
			// A single bad entry discards the whole result rather than returning a partial list.
			list.clear();
		}
		return list;
	}
}
