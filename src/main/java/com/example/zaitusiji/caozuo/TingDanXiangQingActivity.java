package com.example.zaitusiji.caozuo;

import com.example.zaitusiji.toosl.BaseActivity;

// SKELETON: to be written
public class TingDanXiangQingActivity extends BaseActivity {
}
