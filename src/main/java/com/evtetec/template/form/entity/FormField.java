package com.evtetec.template.form.entity;

/**
 * 表单字段
 */
public class FormField {

}
