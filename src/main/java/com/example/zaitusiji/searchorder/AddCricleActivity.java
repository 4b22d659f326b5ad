package com.example.zaitusiji.searchorder;

import com.example.zaitusiji.toosl.BaseActivity;

// SKELETON: to be written
public class AddCricleActivity extends BaseActivity {
}
