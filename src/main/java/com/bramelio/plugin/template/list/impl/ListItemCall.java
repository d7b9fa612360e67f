package com.bramelio.plugin.template.list.impl;

/**
 * 列表条目数据
 */
public interface ListItemCall {
}
