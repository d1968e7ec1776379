/*
 * Reads the asset named "test" as UTF-8 JSON and takes the value of the object's first entry as an
 * array of ArticleInfoEntity. It then logs each article id and returns the list.
 */
package com.garlabex.sondict.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestUtil {
	
	public static List<ArticleInfoEntity> getData(Context context){
		List<ArticleInfoEntity> list = new ArrayList<ArticleInfoEntity>();
		
		try {
			InputStream inputStream = context.getAssets().open("test");
			// The buffer is sized from available() and filled by a single read call.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			String result = new String(buffer, "utf-8");
			inputStream.close();
			
			JSONObject jsonObj = JSON.parseObject(result);
			Set<Map.Entry<String, Object>> entrySet =  jsonObj.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
			// 只取第一个条目
			if(iterator.hasNext()){
				Map.Entry<String, Object> entry = iterator.next();
				Object value = entry.getValue();
				// The value is turned back into text and parsed again as an array of entities.
				list = JSON.parseArray(value.toString(), ArticleInfoEntity.class);
				
			}
			if(list != null){
				for (ArticleInfoEntity articleInfoEntity : list) {
					LogUtil.i("======getData===id==", articleInfoEntity.getArticleid()+"");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An IOException, or an object with no entries, leaves the empty list; only IOException is
		// caught, so parse errors from fastjson propagate.
		return list;
	}

}
