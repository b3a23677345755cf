package com.melnelix.data.models

interface Vpt {
    val author: String
    val publicUrl: String
}
