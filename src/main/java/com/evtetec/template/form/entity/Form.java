package com.evtetec.template.form.entity;

/**
 * 表单
 */
public class Form {

}
