/*
 * Groups a list of nearby account entries with a total count and a message text.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 附近
 * 
 * 
 */
public class NearAttentionComponment implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NearAttention> mNearAttentionList;// 附近的帐户集合
	private int totalCount;// 附近的帐户总数
	private String msg;// 消息
}
