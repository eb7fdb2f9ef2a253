/*
 * Spring reads this configuration at startup. It changes only view resolution and the list of
 * message converters, and leaves the other defaults of @EnableWebMvc in place.
 */
package com.evtetec.config;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Spring MVC 配置：扫描 com.evtetec，视图为 /WEB-INF/views/ 下的 JSP，字符串应答为 UTF-8
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.evtetec")
public class WebConfig implements WebMvcConfigurer {

	@Override
	public void configureViewResolvers(ViewResolverRegistry registry) {
		// A view name such as menu/list resolves to /WEB-INF/views/menu/list.jsp.
		registry.jsp("/WEB-INF/views/", ".jsp");
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Inserted at index 0 so that it is tried before the default String converter, whose
		// default charset is ISO-8859-1.
		converters.add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
	}
}
