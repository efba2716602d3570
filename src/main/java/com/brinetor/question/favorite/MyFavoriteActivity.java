package com.brinetor.question.favorite;

public class MyFavoriteActivity {
}
