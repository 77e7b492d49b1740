package com.dravenor.teacher.base.base_interface;

/**
 * 业务逻辑处理的Model
 */
public interface BaseModel {
}
