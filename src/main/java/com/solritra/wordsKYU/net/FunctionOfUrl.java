/*
 * Maps each Function constant to the URL of one web-service call. getURL switches on the constant
 * and appends a ws/ path to the shared base address. TING returns the base address itself.
 */
package com.solritra.wordsKYU.net;

public class FunctionOfUrl {
	/**
	 * 功能
	 */
	public enum Function {
		TING, 
		TING_LOGIN, 
		TING_REGISTER, 
		TING_SUBSCRIPTION,
		TING_SEARCH,
		TING_WELCOME,
		TING_UPDATE,
		TING_RECOMMEND,
		TING_FEEDBACK,
		TING_VOICE,
		TING_PART
	}

	// 基础地址
	private static final String KETANGWAI_TING = "http://ting.example/";

	/**
	 * 根据功能给出URL
	 */
	public static String getURL(Function function) {
		String url = "";
		// A null argument throws NullPointerException here, before any case runs. Every current
		// constant has its own case, so none of them reaches the empty default.
		switch (function) {
		case TING:
			url = KETANGWAI_TING;
			break;
		case TING_LOGIN:
			// 登录
			url = KETANGWAI_TING + "ws/login";
			break;
		case TING_REGISTER:
			// 注册
			url = KETANGWAI_TING + "ws/register";
			break;
		case TING_SUBSCRIPTION:
			//订阅
			url = KETANGWAI_TING + "ws/getType";
			break;
		case TING_SEARCH:
			//检索
			url = KETANGWAI_TING + "ws/search";
			break;
		case TING_WELCOME:
			//欢迎语界面
			url = KETANGWAI_TING + "ws/getWelcomeSentenceList";
			break;
		case TING_UPDATE:
			//版本更新
			url = KETANGWAI_TING + "ws/checkUpdate";
			break;
		case TING_RECOMMEND:
			// 应用推荐
			url = KETANGWAI_TING + "ws/appRecommend";
			break;
		case TING_FEEDBACK:
			// 意见反馈
			url = KETANGWAI_TING + "ws/feedback";
			break;
		case TING_VOICE:
			// 获取相应的VOICE
			url = KETANGWAI_TING + "ws/getVoice";
			break;
		case TING_PART:
			//点击专辑名对应的课程列表
			url = KETANGWAI_TING + "ws/getPart";
			break;
		default:
			url = "";
			break;
		}
		return url;
	}
}
