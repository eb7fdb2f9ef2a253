package com.evtetec.widgetapp.dao.impl;

import com.evtetec.widgetapp.dao.ISpecialGroupDao;

import org.springframework.stereotype.Repository;

/**
 * 特定组设置Dao层接口实现类
 * 
 * 
 */
@Repository
public class SpecialDaoImpl implements ISpecialGroupDao {
}
