package com.evtetec.widgetapp.dao;

/**
 * 特定组设置Dao层接口
 * 
 * 
 */
public interface ISpecialGroupDao {
}
