package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Stand-in for XUpdate's IUpdateParser: turns the version-check reply into an UpdateEntity
 * (null or hasUpdate false = no update).
 */
public interface IUpdateParser {

    UpdateEntity parseJson(String json);
}
