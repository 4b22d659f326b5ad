package com.example.zaitusiji.caozuo.bean;

/**
 * 转运信息
 */
public class TransInfo {
}
