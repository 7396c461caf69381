/*
 * Creates an ObjectMapper with KotlinModule registered, or registers that module on an existing
 * mapper.
 */
package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.databind.ObjectMapper

public fun jacksonObjectMapper(): ObjectMapper = ObjectMapper().registerKotlinModule()

public fun ObjectMapper.registerKotlinModule(): ObjectMapper {
    val mapper = this.registerModule(KotlinModule())
    return mapper
}
